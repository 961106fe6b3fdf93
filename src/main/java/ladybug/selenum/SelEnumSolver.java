package ladybug.selenum;

import java.util.Hashtable;

import ladybug.engine.DebugOption;
import ladybug.engine.DumpOption;
import ladybug.engine.EnumVars;
import ladybug.engine.FormulaSolver;
import ladybug.engine.InfoDescr;
import ladybug.engine.LadyBug;
import ladybug.engine.LongScalarInfoDescr;
import ladybug.engine.OptionSet;
import ladybug.engine.Scope;
import ladybug.engine.Solver;
import ladybug.engine.SolverController;
import ladybug.engine.Translator;
import ladybug.engine.VarOrder;

/**
 * A shell around the SelEnum translator and solver.
 */
public class SelEnumSolver extends SolverController {
  /**
   * Option names are matched with equals(), so each constant must stay identical to its entry in
   * toggleOptions or varOrderings.
   */
  public static final String BoundedGenToggle = "Bounded Gen";
  public static final String ShortCircToggle = "Short Circuiting";
  public static final String IsoElimToggle = "Isomorph Elimination";
  public static final String BacktrackToggle = "Optimize Backtracks";
  public static final String oppBasedOrder = "Opportunity Based";


  /**
   * Only the last four names are handled by setToggleOption and getToggleOption. The first five
   * are ignored on set and always read as false.
   */
  private static final String[] toggleOptions = 
    new String[] { "Derived Vars",
		   "Normalize",
		   "Conseq Closure",
		   "Multiple Rule Closure",
		   "Optimize Derived",
		   BoundedGenToggle,
		   ShortCircToggle,
		   BacktrackToggle,
		   IsoElimToggle,
    };
  
  /**
   * Only oppBasedOrder sets constraintOrder in orderVars. Any other name, including "Size
   * Ordering", clears it.
   */
  private static final String[] varOrderings = {"Size Ordering", oppBasedOrder};

  /**
   * Search counters. reset() zeroes them; statusInfo and completionMessage report them.
   */
  long num_cases;
  long num_partial_cases;
  long num_values;


  boolean debugCases,	// Display cases for debug
    	  debugValues,	// Display variable domains for debug
	  debugComps, 	// Print computations for debug
	  debugTests, 	// Print command properties for debugging
	  debugTimes, 	// Computation timing for debugging
	  debugOrder, 	// Print variable order info for debugging
	  debugColors, 	// Print coloring info for debugging
	  useBGen,	// Are bounded-gens used when possible?
	  useSC,	// Are evaluations short circuited (if possible)
	  optimSC,	// Avoid going to deep in backtracks
	  useIsoElim,	// Are isomorph cases eliminated?
	  constraintOrder;


  private ExecEnv env = null;
  private Hashtable peerTable;
  private DebugOption debugs;
  private DumpOption dumps;
  private Search search;

  // Cached parse classes and their peer classes for the peer table
  static Class binaryTermClass;
  static Class binaryTermPeerClass;
  static Class emptyTermClass;
  static Class emptyTermPeerClass;
  static Class idTermClass;
  static Class idTermPeerClass;
  static Class relDisplayClass;
  static Class relDisplayPeerClass;
  static Class setDisplayClass;
  static Class setDisplayPeerClass;
  static Class unaryTermClass;
  static Class unaryTermPeerClass;
  static Class univTermClass;
  static Class univTermPeerClass;
  static Class varTermClass;
  static Class varTermPeerClass;
  static Class predicateClass;
  static Class predicatePeerClass;
  static Class comparisonClass;
  static Class comparisonPeerClass;
  static Class scalarConstTermClass;
  static Class scalarConstPeerClass;
  static Class assocTermClass;
  static Class assocTermPeerClass;
  static Class compoundFormulaClass;
  static Class compoundFormulaPeerClass;
  static Class constantTermClass;
  static Class constantTermPeerClass;
  
  /** Constructor for use during command line processing.*/
  public SelEnumSolver(FormulaSolver fs) {
    // this() runs first so the defaults exist before setController, which calls reset().
    this();
    setController(fs);
  }


  public SelEnumSolver() {
    debugValues = false;
    debugCases = false;
    debugTests = false;
    debugComps = false;
    debugTimes = false;
    debugOrder = false;
    useBGen = true;
    useSC = true;
    optimSC = true;
    useIsoElim = true;
    constraintOrder = false;
  }
  

  public void setController(FormulaSolver fs) {
    super.setController(fs);
    // Opportunity-based ordering is selected on the parent whenever a controller is attached.
    fs.getParent().setOrderClass(oppBasedOrder);
    reset();
  }

  
  /** Get the solver component of the controller */
  protected Solver getSolver() {
    // A new Search replaces the old one on each call, so completionMessage reports coverage of the
    // latest search only.
    search = new Search(this); 
    return search;
  }
    
  /** Get the translator component of the controller */
  protected Translator getTranslator() {
    // A new translation drops the environment, so the next getEnv() builds a fresh ExecEnv for it.
    env = null;
    return new Compiler(this);
  }
  

  /** Get the execution environment used by the solver.*/
  protected ExecEnv getEnv() {
    if (env == null)
      env = new ExecEnv(this);
    return env;
  }
  

  /** Reset for re-solving. */
  void reset() {
    num_cases = 0;
    num_partial_cases = 0;
    num_values = 0;
    // env is still null until getEnv() has been called once, so only an existing environment is
    // reset.
    if (env != null)
      env.reset();
  }

  /** Undo the translation and drop the execution environment. */
  public synchronized void untranslate() {
    super.untranslate();
    // With env gone, the dump methods return null until getEnv() builds a new one.
    env = null;
  }

  /** Get the current status information descriptors */
  public InfoDescr[] statusInfo(InfoDescr[] baseDescrs) {
    int numBase = baseDescrs.length;
    // The three counters go after the base descriptors, which keep their positions. For example, 5
    // base entries give 8, with the new ones at 5, 6 and 7.
    InfoDescr[] descrs = new InfoDescr[numBase + 3];
    for (int i=0; i < numBase; i++) {
      descrs[i] = baseDescrs[i];
    }
    descrs[numBase] = 
      new LongScalarInfoDescr("Cases Checked", "99,999,999") {
	protected long getValue() {
	  // The value is fetched through currentSolver() on each call and cast to SelEnumSolver, so
	  // that solver must be of this class.
	  return ((SelEnumSolver)currentSolver()).casesChecked();
	}
      };
    descrs[numBase + 1] = 
      new LongScalarInfoDescr("Values Gen'd", "99,999,999") {
	protected long getValue() {
	  return ((SelEnumSolver)currentSolver()).valuesGend();
	}
    };
    descrs[numBase + 2] = 
      new LongScalarInfoDescr("Part'l Assignments", "99,999,999") {
	protected long getValue() {
	  return ((SelEnumSolver)currentSolver()).partialCasesChecked();
	}
    };
    return descrs;
  }
  
  /** Get the peer table for the solver. */
  protected Hashtable getPeerTable() {
    // The table is built once per instance. The Class fields are static, so each class is loaded
    // at most once across all instances.
    if (peerTable != null)
      return peerTable;

    peerTable = new Hashtable();
    // Each entry maps a parse class to its SelEnum peer class. Both come from the static cache or
    // are loaded and cached on first use.
    peerTable.put((binaryTermClass != null) ? binaryTermClass : 
		   (binaryTermClass = loadClass("ladybug.parse.BinaryTerm")),
		  (binaryTermPeerClass != null) ? binaryTermPeerClass :
		   (binaryTermPeerClass = 
		    loadClass("ladybug.selenum.BinaryTermSEPeer")));
    peerTable.put(((emptyTermClass != null) ? emptyTermClass : 
		   (emptyTermClass = loadClass("ladybug.parse.EmptyTerm"))),
		  ((emptyTermPeerClass != null) ? emptyTermPeerClass : 
		   (emptyTermPeerClass = 
		    loadClass("ladybug.selenum.EmptyTermSEPeer"))));
    peerTable.put((idTermClass != null) ? idTermClass : 
		   (idTermClass = loadClass("ladybug.parse.IdTerm")),
		  (idTermPeerClass != null) ? idTermPeerClass : 
		   (idTermPeerClass = 
		    loadClass("ladybug.selenum.IdTermSEPeer")));
    peerTable.put((relDisplayClass != null) ? relDisplayClass :
		   (relDisplayClass = loadClass("ladybug.parse.RelDisplay")),
		  (relDisplayPeerClass != null) ? relDisplayPeerClass :
		   (relDisplayPeerClass = 
		    loadClass("ladybug.selenum.RelDisplaySEPeer")));
    peerTable.put((setDisplayClass != null) ? setDisplayClass :
		   (setDisplayClass = loadClass("ladybug.parse.SetDisplay")),
		  (setDisplayPeerClass != null) ? setDisplayPeerClass :
		   (setDisplayPeerClass = 
		    loadClass("ladybug.selenum.SetDisplaySEPeer")));
    peerTable.put(((unaryTermClass != null) ? unaryTermClass :
		   (unaryTermClass = loadClass("ladybug.parse.UnaryTerm"))),
		  ((unaryTermPeerClass != null) ? unaryTermPeerClass :
		   (unaryTermPeerClass = 
		    loadClass("ladybug.selenum.UnaryTermSEPeer"))));
    peerTable.put(((univTermClass != null) ? univTermClass :
		   (univTermClass = loadClass("ladybug.parse.UnivTerm"))),
		  ((univTermPeerClass != null) ? univTermPeerClass :
		   (univTermPeerClass = 
		    loadClass("ladybug.selenum.UnivTermSEPeer"))));
    peerTable.put(((varTermClass != null) ? varTermClass :
		   (varTermClass = loadClass("ladybug.parse.VarTerm"))),
		  ((varTermPeerClass != null) ? varTermPeerClass :
		   (varTermPeerClass = 
		    loadClass("ladybug.selenum.VarTermSEPeer"))));
    peerTable.put(((predicateClass != null) ? predicateClass :
		   (predicateClass = loadClass("ladybug.parse.Predicate"))),
		  ((predicatePeerClass != null) ? predicatePeerClass : 
		   (predicatePeerClass = 
		    loadClass("ladybug.selenum.PredicateSEPeer"))));
    peerTable.put(((comparisonClass != null) ? comparisonClass :
		   (comparisonClass = 
		    loadClass("ladybug.parse.Comparison"))),
		  ((comparisonPeerClass != null) ? comparisonPeerClass : 
		   (comparisonPeerClass = 
		    loadClass("ladybug.selenum.ComparisonSEPeer"))));
    peerTable.put((scalarConstTermClass != null) ? scalarConstTermClass :
		   (scalarConstTermClass = 
		    loadClass("ladybug.parse.ScalarConstTerm")),
		  (scalarConstPeerClass != null) ? scalarConstPeerClass : 
		   (scalarConstPeerClass = 
		    loadClass("ladybug.selenum.ScalarConstSEPeer")));
    peerTable.put(((assocTermClass != null) ? assocTermClass :
		   (assocTermClass = loadClass("ladybug.parse.AssocTerm"))),
		  ((assocTermPeerClass != null) ? assocTermPeerClass :
		   (assocTermPeerClass = 
		    loadClass("ladybug.selenum.AssocTermSEPeer"))));
    peerTable.put(((compoundFormulaClass != null) ? compoundFormulaClass :
		   (compoundFormulaClass = 
		    loadClass("ladybug.parse.CompoundFormula"))),
		  ((compoundFormulaPeerClass != null) ? compoundFormulaPeerClass :
		   (compoundFormulaPeerClass = 
		    loadClass("ladybug.selenum.CompoundFormulaSEPeer"))));
    peerTable.put(((constantTermClass != null) ? constantTermClass :
		   (constantTermClass = 
		    loadClass("ladybug.parse.ConstantTerm"))),
		  ((constantTermPeerClass != null) ? constantTermPeerClass :
		   (constantTermPeerClass = 
		    loadClass("ladybug.selenum.ConstantTermSEPeer"))));

    return peerTable;
  }


  /** The number of cases checked (non-backtracked complete assigns) */
  public long casesChecked() {
    return num_cases;
  }
  

  /** The number values generated */
  public long valuesGend() {
    return num_values;
  }

  /** The number partial cases assigned before backing out */
  public long partialCasesChecked() {
    return num_partial_cases;
  }

  /** A message when a search successfully completes. */
  public void completionMessage() {
    LadyBug.message("Checked " + String.valueOf(num_cases) + " cases and "
		    + String.valueOf(num_values) + " values");
    if (search != null)
      LadyBug.message("Covered " +
		      String.valueOf((int)(search.pctCompleted() * 100 + .5))
		      + "% of the total assignment space");
  }

  /** A message when searches on a parallel group of clauses successfully
   *  completes.
   */
  public void completionMessage(FormulaSolver[] clauses) {
    // Counts are summed across all clauses. Every clause's solver must be a SelEnumSolver, or the
    // cast throws. No coverage line is printed here.
    long nc = 0;
    long nv = 0;

    for (int i=0; i < clauses.length; i++) {
      SelEnumSolver ses = (SelEnumSolver)clauses[i].getSolver();
      nc += ses.num_cases;
      nv += ses.num_values;
    }
    LadyBug.message("Checked " + String.valueOf(nc) + " cases and "
		    + String.valueOf(nv) + " values");
  }


  /** Must tell whether the changes that occurred since last met are OK.
   * @param changes  the options that have changed since last met.
   * @return true when the requested changes are still valid.
   */
  public boolean stillValid(OptionSet changes) {
    return true;
  }


  /** Determines if a set of changes are OK given
   *  that the current solver is already translated.
   * @param changes  the options that have changed since last met.
   * @return true when the requested changes are still valid.
   */
  public boolean translationValid(OptionSet changes) {
    // An untranslated solver never accepts changes as translation-preserving.
    if (!isTranslated())
      return false;

    // If any of these four option codes has changed, the translation must be redone.
    if (changes.contains(OptionSet.ScopeChanged))
      return false;
    
    if (changes.contains(OptionSet.FactsChanged))
      return false;
    
    if (changes.contains(OptionSet.DerivedChanged))
      return false;
    
    if (changes.contains(OptionSet.EnumsChanged))
      return false;

    return true;
  }

  
  /**
   * Set an option for the solver by name.
   * @param option  the option to be set.
   * @param value   the boolean value of the option.
   */
  public void setToggleOption(String option, boolean value) {
    // Bounded gens and isomorph elimination change the translation, so switching them
    // untranslates. Short circuiting and backtrack optimization only flip a flag. Setting a value
    // equal to the current one returns early without untranslating. Unknown names are ignored.
    if (option.equals(BoundedGenToggle)) {
      if (useBGen == value)
	return;
      useBGen = value;
      untranslate();
      return;
    }

    if (option.equals(ShortCircToggle)) {
      if (useSC == value)
	return;
      useSC = value;
      return;
    }

    if (option.equals(BacktrackToggle)) {
      if (optimSC == value)
	return;
      optimSC = value;
      return;
    }
    
    if (option.equals(IsoElimToggle)) {
      if (useIsoElim == value)
	return;
      useIsoElim = value;
      untranslate();
      return;
    }

  }
  
  
  /**
   * Get the setting of an option.
   * @param option  the name of the desired option.
   * @return the setting in effect.
   */
  public boolean getToggleOption(String option) {
    if (option.equals(BoundedGenToggle))
      return useBGen;
    if (option.equals(ShortCircToggle))
      return useSC;
    if (option.equals(BacktrackToggle))
      return optimSC;
    if (option.equals(IsoElimToggle))
      return useIsoElim;
    // Unrecognized names, including the first five toggleOptions entries, read as false.
    return false;
  }
  

  /**
   * Get the options for the toggle options.
   * @return an array contianing string names for solver toggle options.
   */
  public String[] getToggleOptions() {
    // This is the shared static array itself. Changing its contents changes it for every instance.
    return toggleOptions;
  }

  
  /**
   * Get the debug options for this controller.
   * @return the debug options for this controller.
   */
  public DebugOption debugOptions() {
    // Created lazily, one per controller.
    if (debugs == null)
      debugs = new SelEnumDebugs(this);
    return debugs;
  }
    

  /**
   * Get the dump options for this controller.
   * @return the dump options for this controller.
   */
  public DumpOption dumpOptions() {
    if (dumps == null)
      dumps = new SelEnumDumps(this);
    return dumps;
  }

    
  /**
   * Determine the set of options that are required by this solver.
   * @return the set of options that are required by this solver.
   */
  public OptionSet requiredOptions() {
    // A new empty set is returned on every call.
    return new OptionSet();
  }
    
  /**
   * Determine the set of options that are disallowed by this solver.
   * @return the set of options that are disallowed by this solver.
   */
  public OptionSet disallowedOptions() {
    return new OptionSet();
  }
  
  /** Dump routines for the configuration */
  public String dumpTranslation() {
    // Null before the environment exists or after untranslate().
    if (env == null)
      return null;

    return env.dumpTranslation();
  }


  /** Instead of dumping the translation, display the enumerations */
  public String dumpEnums() {
    if (env == null)
      return null;

    return env.dumpEnums();
  }


  /** Dump the generator bounds, if bounded-gens are used */
  public String dumpGenBounds() {
    // Null whenever bounded gens are off, even if an environment exists.
    if (!useBGen)
      return null;
    
    if (env == null)
      return null;

    return env.dumpGenBounds();
  }

  /** Dump the generators */
  String dumpGens() {
    if (env == null)
      return null;

    return env.dumpGens();
  }

  /** Dump the terms */
  String dumpTerms() {
    if (env == null)
      return null;

    return env.dumpTerms();
  }

  /** Dump the computations */
  String dumpComps() {
    if (env == null)
      return null;

    return env.dumpComps();
  }

  /** Dump the tests */
  String dumpTests() {
    if (env == null)
      return null;

    return env.dumpTests();
  }


  /**
   * Only records whether opportunity-based ordering was chosen, in constraintOrder.
   */
  public VarOrder orderVars (String orderClass, EnumVars evs, Scope scope) {
    if (orderClass.equals(oppBasedOrder))
      constraintOrder = true;
    else
      constraintOrder = false;

    return null;
  }
  
  public String[] getVarOrderings() {
    return varOrderings;
  }


  /**
   * ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error. A missing
   * class therefore fails the first getPeerTable() call without a throws clause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
