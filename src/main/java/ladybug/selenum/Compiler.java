package ladybug.selenum;

import java.util.Hashtable;

import ladybug.engine.BadPeerClass;
import ladybug.engine.FormulaPeer;
import ladybug.engine.LadyBug;
import ladybug.engine.Translator;
import ladybug.parse.ConstantFormula;
import ladybug.parse.ErrorReporter;
import ladybug.parse.Formula;

/**
 * Translates the formula of a SelEnumSolver into its ExecEnv: the variables are ordered and
 * given values, the formula is turned into a tree of SE peers and compiled into computations and
 * tests, and each level gets its generator.
 */
class Compiler extends Translator {
  private SelEnumSolver _solver;
  /** The share of the translation steps done, 0 to 1. */
  private double done;

  Compiler(SelEnumSolver s) {
    super(s);
    _solver = s;
    done = 0.0;
  }

  public double pctCompleted() {
    return done;
  }

  public void translate() {
    long start = System.currentTimeMillis();
    ExecEnv env = _solver.getEnv();
    Hashtable table = _solver.getPeerTable();
    Formula f = _solver.getFormulaSolver().getFormula();

    env.setup(table);
    done = 0.25;
    if (_solver.debugOrder)
      LadyBug.logMessage("Variable order:" + Computation.linesep + env.dumpEnums());
    time("Ordering and derived variables", start);

    // A schema without formulas holds of every assignment, so it adds no tests.
    if (!(f instanceof ConstantFormula && ((ConstantFormula) f).value())) {
      FormulaPeer root = null;
      try {
	root = f.createPeer(table);
      }
      catch (BadPeerClass e) {
	ErrorReporter.internalError(f.getLocation(), "No SelEnum peer for formula " + f.toString());
      }
      env.addTests((FormulaCompiler) root);
    }
    done = 0.5;
    time("Formula compilation", start);

    env.makeGenerators();
    done = 0.75;
    time("Generator choice", start);

    env.finish();
    done = 1.0;
    time("Translation", start);
  }

  /** Logs the time since start under "Debug timings". */
  private void time(String what, long start) {
    if (_solver.debugTimes)
      LadyBug.logMessage(what + " done after " + (System.currentTimeMillis() - start) + " ms");
  }
}
