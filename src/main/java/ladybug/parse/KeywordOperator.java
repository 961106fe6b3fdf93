/*
 * Builds keyword operators from four parallel tables indexed alike and caches each one by its
 * symbol code. Once an operator has been made, lookups by code or by name return that shared
 * instance.
 */
package ladybug.parse;

public class KeywordOperator extends Operator {

  /** Finds the operator with the specified code. */
  public static KeywordOperator findOperator (int s) {
    // Codes outside the cache bounds give null. An uncached code is searched for in the symbol
    // table and built on first use.
    if (s < 0 || s > parser.highestSymbol) {  return null;  }
    if (operators[s] != null) {
      return operators[s];
    }
    for (int i=0; i < symbols.length; ++i) {
      if (symbols[i] == s) {
        return new KeywordOperator(i);
      }
    }
    return null;
  }

  /** Finds the operator with the specified name. */
  public static KeywordOperator findOperator (String n) {
    for (int i=0; i < names.length; ++i) {
      if (names[i].equals(n)) {
        // Example: "Id" is entry 5, so its symbol is sym.ID with precedence 0 and spacing on.
        if (operators[symbols[i]] != null) {
          return operators[symbols[i]];
        }else {
          return new KeywordOperator(i);
        }
      }
    }
    return null;
  }


  KeywordOperator (int sym, int precedence, String n, boolean useSpace) {
    super(sym, precedence, n, useSpace);
    // Each constructor registers the new instance under its symbol, replacing any operator cached
    // there.
    operators[sym] = this;
  }

  
  KeywordOperator (int index) {
    super(symbols[index], precedences[index], names[index], spacing[index]);
    operators[symbol] = this;
  }


  private static final KeywordOperator[] operators =
             new KeywordOperator[parser.highestSymbol+1];

  /**
   * The four tables must keep the same length, 26, and the same order, since entry i of each
   * describes one operator.
   */
  private static final int[] symbols = new int[] {
    sym.PART, sym.SEMI, sym.DOTDOTDOT, sym.LBRACKET, sym.COLON, sym.ID, sym.PFUN, sym.RBRACKET,
    sym.PRIME, sym.COMMA, sym.DOTDOT, sym.MAPSTO, sym.CONST, sym.UN, sym.LPAREN, sym.REL,
    sym.RPAREN, sym.COLONCOLON, sym.BAR, sym.LBRACE, sym.SET, sym.RBRACE, sym.EMPTYSET, sym.DEFEQ,
    sym.TRUE, sym.FALSE
  };
  private static final int[] precedences = new int[] {
    200, 200, 200, 200, 200, 0, 90, 200, 0, 200, 200, 90, 200,
    0, 200, 200, 200, 200, 200, 200, 200, 200, 0, 200, 0, 0
  };

  private static final String[] names = new String[] {
    "part", ";", "...", "[", ":", "Id", "+>", "]", "\'", ",", "..",
    "->", "const", "Un", "(", "<->", ")", "::", "|", "{", "set", "}",
    "{}", "==", "true", "false"
  };

  private static final boolean[] spacing = new boolean[] {
    true, false, false, true, true, true, true, true, false, false, false,
    false, true, true, false, false, false, false, true, false, true, false,
    true, true, true, true
  };

}
