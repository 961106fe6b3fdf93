/*
 * Links the debug option names to the matching boolean flags on the selective-enumeration solver.
 * The superclass gets the first chance at setting, checking and reading each option, and the names
 * defined here are handled only after it declines. debugOptions returns the full list of names
 * shown to users.
 */
package ladybug.selenum;

import ladybug.engine.DebugOption;

public class SelEnumDebugs extends DebugOption {
  protected SelEnumSolver _sesolver;

  public SelEnumDebugs(SelEnumSolver solver) {
    super(solver);
    _sesolver = solver;
  }

  /**
   * Returns true when the option was recognized and its flag set. Names are compared with equals,
   * so they must match exactly, including case.
   */
  public boolean setDebug(String option, boolean value) {
    if (super.setDebug(option, value)) {
      return true;
    }
    if (option.equals(debugCases)) {
      _sesolver.debugCases = value;
      return true;
    }
    if (option.equals(debugValues)) {
      _sesolver.debugValues = value;
      return true;
    }
    if (option.equals(debugTests)) {
      _sesolver.debugTests = value;
      return true;
    }
    if (option.equals(debugComps)) {
      _sesolver.debugComps = value;
      return true;
    }
    if (option.equals(debugTimes)) {
      _sesolver.debugTimes = value;
      return true;
    }
    if (option.equals(debugOrder)) {
      _sesolver.debugOrder = value;
      return true;
    }
    if (option.equals(debugColors)) {
      _sesolver.debugColors = value;
      return true;
    }
    return false;
  }

  /**
   * Has to accept the same names as setDebug and getDebug, so an option added to one must be added
   * to all three.
   */
  public boolean debugDefined(String option) {
    if (super.debugDefined(option)) {
      return true;
    }
    if (option.equals(debugCases)) {
      return true;
    }
    if (option.equals(debugValues)) {
      return true;
    }
    if (option.equals(debugTests)) {
      return true;
    }
    if (option.equals(debugComps)) {
      return true;
    }
    if (option.equals(debugTimes)) {
      return true;
    }
    if (option.equals(debugOrder)) {
      return true;
    }
    if (option.equals(debugColors)) {
      return true;
    }
    return false;
  }

  public boolean getDebug(String option) {
    // Asks the superclass whether it defines the option, not for the option's value, so the
    // superclass's own options are never read from this solver's flags.
    if (super.debugDefined(option)) {
      return super.getDebug(option);
    }
    else if (option.equals(debugCases)) {
      return _sesolver.debugCases;
    }
    else if (option.equals(debugValues)) {
      return _sesolver.debugValues;
    }
    else if (option.equals(debugTests)) {
      return _sesolver.debugTests;
    }
    else if (option.equals(debugComps)) {
      return _sesolver.debugComps;
    }
    else if (option.equals(debugTimes)) {
      return _sesolver.debugTimes;
    }
    else if (option.equals(debugOrder)) {
      return _sesolver.debugOrder;
    }
    else if (option.equals(debugColors)) {
      return _sesolver.debugColors;
    }
    // Unknown options read as false rather than causing an error.
    return false;
  }

  public String[] debugOptions() {
    return options;
  }

  static String debugCases = "Debug cases";
  static String debugValues = "Debug values";
  static String debugComps = "Debug computations";
  static String debugTests = "Debug tests";
  static String debugTimes = "Debug timings";
  static String debugOrder = "Debug ordering";
  static String debugColors = "Debug coloring";

  /**
   * The first three names are not matched by this class's own checks, so they depend on the
   * superclass calls in the methods above.
   */
  private static String[] options = {"Debug Facts",
                                     "Debug Conseq Closure",
                                     "Debug Derived Vars",
                                     debugCases,
                                     debugValues,
                                     debugTests,
                                     debugTimes,
                                     debugOrder,
                                     debugComps,
                                     debugColors};



}
