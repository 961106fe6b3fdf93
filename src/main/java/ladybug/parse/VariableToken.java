package ladybug.parse;

/**
 * Token for the name of a variable that is visible in the schema being read.
 */
public class VariableToken extends Token {

  /**
   * The variable the name stands for.
   */
  public Variable var;

  /**
   * Construct a token for the given variable, read at the given location.
   */
  public VariableToken(Variable v, SourceLoc loc)
  {
    super(v.getName(), loc);
    var = v;
  }
}
