/*
 * Holds an operator's symbol code, name, precedence and spacing flag. It resolves a code by asking
 * the binary, unary and keyword tables in that order and caching the first match.
 */
package ladybug.parse;

public class Operator {

  /** Finds the operator with the specified code, checking all subclasses. */
  public static Operator findOp (int sym) {
    // A null result is not kept, so an unknown code is searched for again on each call.
    if (operators[sym] == null) {
      operators[sym] = BinaryOperator.findOperator(sym);
      if (operators[sym] == null) {
        operators[sym] = UnaryOperator.findOperator(sym);
        if (operators[sym] == null) {
          operators[sym] = KeywordOperator.findOperator(sym);
        }
      }
    }
    return operators[sym];
  }


  public Operator (int s, int precedence, String n, boolean useSpaces) {
    symbol = s;    name = n;    prec = precedence;    space = useSpaces;
  }


  public String toString () {  return name;  }
  public boolean useSpaces () {  return space;  }
  public int precedence () {  return prec;  }

  public int symbol;
  private String name;
  private boolean space;
  private int prec;

  private static final Operator[] operators =
             new Operator[parser.highestSymbol+1];
}
