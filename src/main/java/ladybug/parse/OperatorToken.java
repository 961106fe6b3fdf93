/*
 * Wraps an operator as a token whose text is the operator's name.
 */
package ladybug.parse;

public class OperatorToken extends Token {

  public OperatorToken (int sym, SourceLoc loc) {
    super(Operator.findOp(sym).toString(), loc);
    op = Operator.findOp(sym);
  }
  public OperatorToken (Operator o, SourceLoc loc) {
    super(o.toString(), loc);
    op = o;
  }

  public Operator op;
}
