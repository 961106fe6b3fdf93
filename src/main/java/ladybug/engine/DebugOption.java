package ladybug.engine;

/**
 * a solver plug-in for setting debugging options.
 * this is an abstract super class.
 * subclasses may override debugDefined, getDebug and setDebug
 * and call the super class functions for options they don't handle.
 */
public abstract class DebugOption {

  /**
   * Option names are matched with equals, so they are exact and case-sensitive. A null option
   * throws.
   */
  public static final String debugFacts = "Debug Facts";
  public static final String debugClose = "Debug Conseq Closure";
  public static final String debugDerived = "Debug Derived Vars";

  /**
   * returns an array of all options related to debugging.
   */
  public abstract String[] debugOptions();

  /**
   * sets a debugging option to the given value.
   * @return true if the option was recognized and set.
   */
  public boolean setDebug(String option, boolean value) {
    // Each recognized option is forwarded to the schema solver. Unrecognized ones are left for
    // subclasses and return false.
    if (option.equals(debugFacts)) {
      ss.setDebugFacts(value);
      return true;
    }
    if (option.equals(debugClose)) {
      ss.setDebugConsClose(value);
      return true;
    }
    if (option.equals(debugDerived)) {
      ss.setDebugDerived(value);
      return true;
    }
    return false;
  }

  /**
   * reports the value of the given option.
   * @return the value of the option, or false if the option is unacceptable.
   */
  public boolean getDebug(String option) {
    if (option.equals(debugFacts)) {
      return ss.getDebugFacts();
    }
    if (option.equals(debugClose)) {
      return ss.getDebugConsClose();
    }
    if (option.equals(debugDerived)) {
      return ss.getDebugDerived();
    }
    // An unknown option also reads as false, the same as a disabled one; use debugDefined to tell
    // the two apart.
    return false;
  }

  /**
   * returns true if option is a recognized option related to debugging.
   */
  public boolean debugDefined(String option) {
    if (option.equals(debugFacts)) {
      return true;
    }
    if (option.equals(debugClose)) {
      return true;
    }
    if (option.equals(debugDerived)) {
      return true;
    }
    return false;
  }

  /**
   * creates a solver plug-in for handling debugging options.
   */
  protected DebugOption(SolverController solver) {
    // The formula solver and its parent schema solver are resolved once here. Every option is read
    // from and written to that schema solver.
    _solver = solver;
    fs = _solver.getFormulaSolver();
    ss = fs.getParent();
  }

  protected SolverController _solver;
  protected FormulaSolver fs;
  protected SchemaSolver ss;
}
