package ladybug.parse;

/** Unary operators */
public class UnaryOperator extends Operator
{  
  /**
   * Returns the operator for "not".
   */
  public final static UnaryOperator notOp() {
    // Each code used by these accessors must appear in the symbols table below, e.g. NOT is paired
    // with "not".
    return findOperator(sym.NOT);
  }
  
  /**
   * Returns the operator for "one".
   */
  public final static UnaryOperator oneOp() {
    return findOperator(sym.ONE);
  }
  
  /**
   * Returns the operator for "tot".
   */
  public final static UnaryOperator totalOp() {
    return findOperator(sym.TOT);
  }
  
  /**
   * Returns the operator for "suj".
   */
  public final static UnaryOperator sujOp() {
    return findOperator(sym.SUJ);
  }
  
  /**
   * Returns the operator for "fun".
   */
  public final static UnaryOperator funcOp() {
    return findOperator(sym.FUN);
  }
  
  /**
   * Returns the operator for "inj".
   */
  public final static UnaryOperator injOp() {
    return findOperator(sym.INJ);
  }
  
  /**
   * Returns the operator for "ran".
   */
  public final static UnaryOperator ranOp() {
    return findOperator(sym.RAN);
  }
  
  /**
   * Returns the operator for "dom".
   */
  public final static UnaryOperator domOp() {
    return findOperator(sym.DOM);
  }
  
  /**
   * Returns the operator for "(func)" used in cast expressions.
   */
  public final static UnaryOperator funcCastOp() {
    return findOperator(sym.FUNCCAST);
  }
  
  /**
   * return the operator given by the given symbol, if any
   */
  public static UnaryOperator findOperator(int s)
  {
    // The upper bound matches the size of the operators array, so a larger code would index past
    // it.
    if (s < 0 || s > parser.highestSymbol)
      return null;

    // The constructors register each operator in operators, so every symbol is created at most
    // once and then reused.
    if (operators[s] != null) {
      return operators[s];
    }
      
    // A code that is not in the symbols table yields null.
    for (int i = 0; i < symbols.length; i++) {
      if (symbols[i] == s) {
        return new UnaryOperator(i);
      }
    }
    
    return null;
  }
  
  /**
   * Return the unary operator represented by given name,
   * or null if no such exists.
   */
  public static UnaryOperator findOperator(String n)
  {
    for (int i=0; i<names.length; i++) {
      if (names[i].equals(n)) {
        // The cache is indexed by symbol code, not by name index, so both findOperator methods
        // return the same instance.
        if (operators[symbols[i]] != null) {
          return operators[symbols[i]];
        } else {
          return new UnaryOperator(i);
        }
      }
    }
    return null;
  }
  
  /**
   * Whether the operator is prefix or postfix.
   */
  public boolean isPrefix()
  {
    return isPref;
  }
  
  UnaryOperator(int sym, int precedence, String n, boolean useSpaces, boolean pref)
  {
    super(sym, precedence, n, useSpaces);
    isPref = pref;
    // A later operator with the same symbol replaces the earlier one in the cache.
    operators[sym] = this;
  }
  
  UnaryOperator(int index)
  {
    // All the static tables are read at the same index, so they must stay parallel.
    super(symbols[index], precedences[index], names[index], spacing[index]);
    isPref = prefix[index];
    operators[symbol] = this;
  }
      
  // UnaryOperator-specific data:
      
  private boolean isPref;

  /**
   * Only slots for operators created so far are non-null.
   */
  private static final UnaryOperator[] operators = new UnaryOperator[parser.highestSymbol+1];
  
  // Parser symbol codes, parallel to the names below:
  private static final int[] symbols = new int[]
  {sym.DOM, sym.CLOSURE, sym.TOT, sym.SEQ, sym.FIRST, sym.LAST, sym.SUJ, sym.RAN, sym.FUN,
   sym.RCLOSURE, sym.INJ, sym.INVERSE, sym.ONE, sym.NOT, sym.CARD, sym.FUNCCAST};
  
  /**
   * Entry i of each table describes one operator, e.g. index 0 is "dom" with symbol DOM, precedence
   * 8, prefix, and spaced. Keep all tables the same length and order.
   */
  private static final int[] precedences = new int[]
  {8, 4, 96, 96, 8, 8, 96, 8, 96, 4, 96, 4, 96, 108, 2, 8};
  
  /**
   * Only "+", "*" and "~" are postfix.
   */
  private static final boolean[] prefix = new boolean[]
  {true, false, true, true, true, true, true, true, true, false, true, false, true, true, true, true};
  
  private static final String[] names = new String[]
  {"dom", "+", "tot", "seq", "first", "last", "suj", "ran", "fun", "*", "inj", "~", "one", "not", "#",
    "(func)"};
  
  /**
   * Passed to Operator as useSpaces; false for "+", "*", "~", "#" and "(func)".
   */
  private static final boolean[] spacing = new boolean[]
  {true, false, true, true, true, true, true, true, true, false, true, false, true, true, false, false};
}
