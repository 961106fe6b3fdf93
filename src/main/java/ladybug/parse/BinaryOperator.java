/*
 * Maps parser symbol codes and operator names to BinaryOperator instances described by parallel
 * tables, where one index gives an operator's symbol, precedence, name, commutativity,
 * associativity, spacing and swapped display. Each constructor stores its new instance in
 * operators under its symbol, so the first lookup builds an operator and later lookups by symbol
 * or by name return that same object. Lookup by name takes the first matching table index, so
 * duplicated names such as "<=", "=>" and "<" resolve to the earlier entry.
 */
package ladybug.parse;

public class BinaryOperator extends Operator {

  /**
   * AND, OR and EQUALS sit at table indexes 15, 2 and 16 ("and", "or", "="). Clause compares
   * against these with ==, which works because lookups return the cached instance.
   */
  public static final BinaryOperator andOp() { return(findOperator(sym.AND)); }
  public static final BinaryOperator orOp() { return(findOperator(sym.OR)); }
  public static final BinaryOperator equalsOp() { return(findOperator(sym.EQUALS));
  }

  public static BinaryOperator findOperator(int s) {
    // Codes outside 0..highestSymbol would overrun the operators cache, so they give null.
    if (s < 0 || s > parser.highestSymbol)
      return(null) ;
    if (operators[s] != null)
      return(operators[s]) ;
    // The new instance caches itself in its constructor, so the scan runs only on the first lookup
    // of a symbol.
    for (int i = 0; i < symbols.length; i++)
      if (symbols[i] == s)
	return(new BinaryOperator(i)) ;
    return(null) ;
  }

  public static BinaryOperator findOperator(String n) {
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(n)) {
	// A name's instance is cached under that entry's symbol code, not under its table index.
	if (operators[symbols[i]] != null)
	  return(operators[symbols[i]]) ;
	else
	  return(new BinaryOperator(i)) ;
      }
    return(null) ;
  }

  public boolean isCommutative() { return(isCom) ; }
  public boolean isAssociative() { return(isAssoc) ; }

  public boolean displayArgsSwapped() { return(areSwapped) ; }

  /**
   * The new operator replaces any instance already cached for its symbol, so later lookups return
   * it.
   */
  BinaryOperator(int sym, String n, int precedence, boolean comm, boolean assoc, boolean useSpace, boolean swap) {
    super(sym, precedence, n, useSpace) ;
    isCom = comm ;
    isAssoc = assoc ;
    areSwapped = swap ;
    operators[symbol] = this ;
  }

  private boolean isCom, isAssoc ;
  private boolean areSwapped ;

  /**
   * index must lie in 0..23; every table below has exactly 24 entries.
   */
  BinaryOperator(int index) {
    super(BinaryOperator.symbols[index], BinaryOperator.precedences[index],
	  BinaryOperator.names[index], BinaryOperator.spacing[index]) ;
    isCom = commutative[index] ;
    isAssoc = associative[index] ;
    areSwapped = swapped[index] ;
    operators[symbol] = this ;
  }

  /**
   * Sized highestSymbol+1 so every code that passes the range check in findOperator can index it
   * directly.
   */
  private static final BinaryOperator[] operators =
                  new BinaryOperator[parser.highestSymbol+1];

  // Parser symbol codes, indexed in parallel with the tables below
  private static final int [] symbols = {
      sym.COMPOSE,
      sym.RANRES,
      sym.OR,
      sym.SUBSETEQ,
      sym.LE,
      sym.OVERRIDE,
      sym.DOMSUB,
      sym.UNION,
      sym.SUPSETEQ,
      sym.GE,
      sym.RANSUB,
      sym.DIFF,
      sym.IN,
      sym.DOT,
      sym.DOMRES,
      sym.AND,
      sym.EQUALS,
      sym.IMPLIES,
      sym.IFF,
      sym.SUBSET,
      sym.LT,
      sym.INTER,
      sym.PLUS,
      sym.MINUS,
      };

  /**
   * One value per symbols index; several entries share a value, e.g. 104 at indexes 3, 4, 8, 9,
   * 16, 19 and 20.
   */
  private static final int [] precedences = {
     20,
     12,
     116,
     104,
     104,
     28,
     12,
     28,
     104,
     104,
     12,
     28,
     100,
     16,
     12,
     112,
     104,
     120,
     120,
     104,
     104,
     24,
     28,
     28,
     };

  /**
   * Unset entries default to false; set are 2, 7, 15, 16, 18, 21 and 22 ("or", "U", "and", "=",
   * "<=>", "&", "+").
   */
  private static final boolean[] commutative = new boolean[24] ;
  static { commutative[2] = true ;
	   commutative[7] = true ;
	   commutative[15] = true ;
	   commutative[16] = true ;
	   commutative[18] = true ;
	   commutative[21] = true ;
	   commutative[22] = true ;
	 } ;

  /**
   * "=" and "<=>" (16, 18) are commutative but not associative, while ";" (0) is associative but
   * not commutative.
   */
  private static final boolean[] associative = new boolean[24] ;
  static { associative[0] = true ;
	   associative[2] = true ;
	   associative[7] = true ;
	   associative[15] = true ;
	   associative[21] = true ;
	   associative[22] = true ;
	 } ;

  private static final String[] names = {
    ";",
    ":>",
    "or",
    "<=",
    "<=",
    "(+)",
    "<;",
    "U",
    "=>",
    "=>",
    ";>",
    "\\",
    "in",
    ".",
    "<:",
    "and",
    "=",
    "=>",
    "<=>",
    "<",
    "<",
    "&",
    "+",
    "-",
  } ;

  /**
   * Every entry but index 13 (".") is true.
   */
  private static final boolean [] spacing = new boolean[24] ;
  static { spacing[0] = true ;
	   spacing[1] = true ;
	   spacing[2] = true ;
	   spacing[3] = true ;
	   spacing[4] = true ;
	   spacing[5] = true ;
	   spacing[6] = true ;
	   spacing[7] = true ;
	   spacing[8] = true ;
	   spacing[9] = true ;
	   spacing[10] = true ;
	   spacing[11] = true ;
	   spacing[12] = true ;
	   spacing[14] = true ;
	   spacing[15] = true ;
	   spacing[16] = true ;
	   spacing[17] = true ;
	   spacing[18] = true ;
	   spacing[19] = true ;
	   spacing[20] = true ;
	   spacing[21] = true ;
	   spacing[22] = true ;
	   spacing[23] = true ;
	 } ;

  /**
   * Only "<;" (6) and "<:" (14) report displayArgsSwapped as true.
   */
  private static final boolean[] swapped = new boolean[24] ;
  static { swapped[6] = true ;
	   swapped[14] = true ;
	 } ;

};
