package ladybug.parse;

@SuppressWarnings("serial")
public class ParseError extends Exception {

  public ParseError (String error) {
    super(error);
  }

  // hack, redefine to enable better error messages
  public String getMessage () {
    String m = "";
    String remainder = super.getMessage();
    while (true) {
      int i = remainder.indexOf('%');
      // if no final % sequence (none, or a lone % at the end), just return remainder
      if (i < 0 || i + 1 >= remainder.length()) {  return m + remainder;  }
      // append initial string to m
      if (i > 0) {
        m = m + remainder.substring(0, i);
      }
      // append % character
      if (remainder.charAt(i+1) == '%') {
        m = m + "%";
      }else {
        // append string for this argument
        m = m + getArg(remainder.substring(i+1, i+2));
      }
      if (remainder.length() <= i+2) {  return m;  }
      remainder = remainder.substring(i+2);
    }
  }


  /**
   * It is potentially useful to redefine this method.
   */
  protected String getArg (String arg) {
    return arg;
  }
}
