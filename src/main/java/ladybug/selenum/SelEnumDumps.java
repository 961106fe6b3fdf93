/*
 * Handles the dump commands of the selective-enumeration solver, each printing a text report that
 * the solver or its environment builds. The superclass is tried first when asked, and the command
 * list joins its names with those defined here.
 */
package ladybug.selenum;

import ladybug.engine.DumpOption;
import ladybug.engine.LadyBug;

public class SelEnumDumps extends DumpOption {

  public SelEnumDumps(SelEnumSolver solver) {
    super(solver);
    _sesolver = solver;
  }

  /**
   * When checkParent is false the superclass is skipped and only this class's commands are
   * matched. Returns true when a command was handled and its report printed.
   */
  public boolean dumpValue(boolean checkParent, String command) {
    if (checkParent && super.dumpValue(true, command)) {
      return true;
    }
    if (command.equals(dumpGens)) {
      LadyBug.message(_sesolver.dumpGens());
      return true;
    }
    else if (command.equals(dumpGenBounds)) {
      LadyBug.message(_sesolver.dumpGenBounds());
      return true;
    }
    else if (command.equals(dumpTerms)) {
      LadyBug.message(_sesolver.dumpTerms());
      return true;
    }
    else if (command.equals(dumpComps)) {
      LadyBug.message(_sesolver.dumpComps());
      return true;
    }
    else if (command.equals(dumpTests)) {
      LadyBug.message(_sesolver.dumpTests());
      return true;
    }
    else if (command.equals(dumpAverages)) {
      LadyBug.message(_sesolver.getEnv().dumpAverages());
      return true;
    }
    return false;
  }

  public String[] allDumpCommands() {
    return commands;
  }


  static String dumpGens = "Display Generators Chosen";
  static String dumpGenBounds = "Display BoundedGen Bounds";
  static String dumpTerms = "Display Terms Computed";
  static String dumpComps = "Display Computations";
  static String dumpTests = "Display Tests";
  static String dumpAverages = "Display Num Values";


  private SelEnumSolver _sesolver;
  /**
   * The first six names are not matched in dumpValue here, so they work only through the
   * superclass call when checkParent is true.
   */
  private String[] commands = {"Display Scope",
                               "Display Clauses",
                               "Display Enum Vars",
                               "Display Derived Vars",
                               "Display Translation",
                               "Display Facts",
                               dumpGens,
                               dumpGenBounds,
                               dumpTerms,
                               dumpComps,
                               dumpTests,
                               dumpAverages
  };
}
