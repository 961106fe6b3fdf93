/*
 * Runs a depth-first search over the solver's enumerated variables: each level has a generator
 * that supplies values, an optional computation run after each value and an optional tester. solve
 * picks either simpleSearch, which builds complete assignments through nextPath and then checks
 * every tester, or sc_search, which tests each level as soon as it is filled and, when optimSC is
 * on, uses per-level conflict sets so choosePrevLevel can jump back past levels that cannot have
 * caused a failure. Every full assignment found is built from the vars/values/varLevel tables and
 * handed to the solver, whose answer decides whether the search goes on.
 */
package ladybug.selenum;

import ladybug.engine.Assignment;
import ladybug.engine.DerivedVars;
import ladybug.engine.EnumVars;
import ladybug.engine.LadyBug;
import ladybug.engine.Solver;
import ladybug.engine.Value;
import ladybug.parse.Schema;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;

public class Search extends Solver {
  /**
   * With optimSC, vsets[i] collects the levels that level i depends on or that took part in its
   * failed tests; vset gathers these while choosePrevLevel looks for a level to return to.
   */
  private VariableSet[] vsets;
  private VariableSet vset;

    private SelEnumSolver _solver;
    private Schema _schema;

    private EnumVars enums;
    private DerivedVars derived;

    /**
     * These three arrays run in parallel and are sorted by level: derived variables with no level
     * (-1) come first, then each level's enumerated variable followed by the derived variables
     * tied to it. returnAssignment and dumpAssignment rely on this order and stop at the first
     * entry whose level is too high.
     */
    private Variable[] vars;
    private Value[] values;
    private int[] varLevel;

    private Generator[] generators;
    private Tester[] testers;
    private Computation[] comps;
    private Computation constants;

    private ExecEnv env;
    /**
     * Level whose generator gives the next value; it equals num_vars once every level holds a
     * value.
     */
    private int nextLevel;
    private int num_vars;

    private int all_vars;


    /**
     * Level at which sc_search calls debug_catcher; -1 matches no level the loop visits, because
     * the loop runs only while nextLevel >= 0.
     */
    private int stop_level;

    private long[] casesGenerated;
    private long[] valuesGenerated;

    public Search(SelEnumSolver solver) {
	super(solver);
	_solver = solver;
	_schema = solver.getFormulaSolver().getSchema();

	stop_level = -1;

	env = solver.getEnv();
	enums = env.getEnumVars();
	derived = solver.getFormulaSolver().getDerivedVars();
	generators = env.generators();
	testers = env.testers();
	comps = env.computations();
	constants = env.getConstantComps();
	num_vars = enums.numVars();
	all_vars = num_vars;
	if (derived != null) {
	    all_vars += derived.numDerived();
	}
	varLevel = new int[all_vars];
	vars = new Variable[all_vars];
	values = new Value[all_vars];
	valuesGenerated = env.valuesGenerated;
	casesGenerated = env.casesGenerated;
	// derived vars we dont generate get assigned before we start searching
	int index = 0;
	if (derived != null) {
	    VarEnumeration ve = derived.derivedVars();
	    Variable v;
	    while (ve.hasMoreElements()) {
		v = ve.nextVar();
		if (env.varIndex(v) < 0) {
		    vars[index] = v;
		    varLevel[index] = -1;
		    values[index] = env.getVarValue(v);
		    index++;
		}
	    }
	}

	Variable var;
	// For each level i, its enumerated variable is placed first and then every derived variable
	// whose index is i, which keeps the arrays sorted by level.
	for (int i=0; i<num_vars; i++) {
	  var = enums.findVar(i);
	    vars[index] = var;
	    varLevel[index] = i;
	    values[index] = env.getVarValue(var);
	    index++;
	    if (derived != null) {
		VarEnumeration ve = derived.derivedVars();
		Variable v;
		int ix;
		while (ve.hasMoreElements()) {
		    v = ve.nextVar();
		    ix = env.varIndex(v);
		    if (ix == i) {
			vars[index] = v;
			varLevel[index] = i;
			values[index] = env.getVarValue(v);
			index++;
		    }
		}

	    }
	}

    }

    // our own search routine
    @Override
    public void solve() {
	_solver.reset();
	nextLevel = 0;

	_solver.num_cases = 0;
	_solver.num_values = 0;

	if (_solver.useSC) {
	    try {
		sc_init();
	    }
	    catch (InvalidAssignment e) {
		// invalid on constants
		return;
	    }

	    // After a model, nextLevel is num_vars; stepping back one puts the search on the last
	    // level, so the next call tries that level's next value.
	    while (sc_search()) {
		if (_solver.optimSC) {
		    // A model rests on every level, so the way back from it may skip none.
		    for (int i=0; i<num_vars; i++) vset.addIndex(i);
		}
		if (!returnAssignment()) {
		    break;
		}
		nextLevel--;
	    }
	}
	else {
	    simpleSearch();
	}
    }



  /**
   * Works from the last level back to the first: comp = c - (1 / totalGenValues) * (1 - comp),
   * with c clamped to [0, 1]. For example, with two levels, level 1 at c = 0.5 and level 0 at c =
   * 0.5 with 2 values, comp goes 1.0 -> 0.5 -> 0.5 - 0.5 * 0.5 = 0.25. The result is clamped to
   * [0, 1].
   */
  public double pctCompleted() {
    double comp = 1.0;
    for (int i=num_vars-1; i>=0; i--) {
      double c = generators[i].pctCompleted();
      if (c <= 0.0) {
	  c = 0.0;
      }
      else if (c > 1.0) {
	  c = 1.0;
      }
      double incr = 1.0 / generators[i].totalGenValues();
      comp = c - incr * (1.0 - comp);
    }
    if (comp <= 0.0) {
      return 0.0;
    }
    if (comp > 1.0) {
      return 1.0;
    }
    return comp;
  }


    // Plain enumeration without short circuiting: the tests are only checked
    // once every variable has a value.
    private void simpleSearch() {
	try {
	    // If the constants are already invalid, no assignment can be valid, so the search ends
	    // without reporting anything.
	    if (constants != null) {
		constants.evaluate();
	    }
	}
	catch (InvalidAssignment e) {
	    // invalid on constants
	    return;
	}

	while (nextPath()) {
	    if (_solver.debugCases) {
		LadyBug.logMessage("New assignment "+_solver.num_partial_cases+"."+nextLevel);
		dumpAssignment();
	    }
	    _solver.num_cases++;
	    _solver.num_partial_cases++;

	    if (testsPass()) {
		if (!returnAssignment()) {
		    break;
		}
	    }
	    // Moves back onto the last level so the next nextPath call continues from that level's
	    // next value.
	    nextLevel--;
	}
    }

    // cycle thru all values until all variables have been assigned or all values for all variables
    // have been tried
  private boolean nextPath() {
    while (nextLevel >= 0) {
      // An exhausted level hands control back to the level before it; once level 0 is exhausted
      // nextLevel becomes -1 and the method returns false.
      if (!generators[nextLevel].hasMoreElements()) {
	_solver.num_partial_cases++;
	nextLevel--;
	continue;
      }
      Value val = generators[nextLevel].nextValue();
      if (_solver.debugValues) {
	LadyBug.logMessage("new value "+_solver.num_partial_cases+"."+nextLevel+": "+val.toString());
      }
      if (_solver.debugColors && _solver.useIsoElim) {
	LadyBug.logMessage(generators[nextLevel].getColoring().dumpColors());
      }
      _solver.num_values++;
      valuesGenerated[nextLevel]++;
      casesGenerated[nextLevel]++;
      try {

	  // An InvalidAssignment from the computation skips this value and tries the next one at the
	  // same level without going deeper.
	  if (comps[nextLevel] != null) {
	      comps[nextLevel].evaluate();
	  }
	nextLevel++;
	if (nextLevel == num_vars) {
	  return true;
	}
	else {
	  // The next level's generator must be reset before it is used, so it starts over for the new
	  // value on the level above.
	  generators[nextLevel].reset();
	}
      }
      catch (InvalidAssignment e) {
	continue;
      }
    }
    return false;
  }

  private boolean testsPass() {
    for (int i=0; i<num_vars; i++) {
      if (testers[i] != null) {
	// A tester passes when evaluate returns null; any other result means it failed, and one
	// failure rejects the assignment.
	if (testers[i].evaluate() != null) {
	  if (_solver.debugTests) {
	    LadyBug.logMessage("Failed test "+testers[i].failedTest());
	  }
	  return false;
	}
      }
    }
    return true;
  }

  private void sc_init() throws InvalidAssignment {
    // Each level gets its own empty set, and constants are evaluated once before the search; an
    // invalid constant ends solve at once.
    vsets = new VariableSet[num_vars];
    for (int i=0; i<num_vars; i++) {
      vsets[i]  = new VariableSet(env);
    }
    vset = new VariableSet(env);
	if (constants != null) {
	    constants.evaluate();
	}
  }

  private boolean sc_search() {
    VariableSet[] depends = env.getDepends();

    while (nextLevel >= 0) {
      if (generators[nextLevel].hasMoreElements()) {
	if (nextLevel == stop_level) {
	  debug_catcher();
	}
	Value val = generators[nextLevel].nextValue();
	if (_solver.debugValues) {
	  LadyBug.logMessage("new value "+_solver.num_partial_cases+"."+nextLevel+": "+val.toString());
	}
	if (_solver.debugColors && _solver.useIsoElim) {
	  LadyBug.logMessage(generators[nextLevel].getColoring().dumpColors());
	}
	_solver.num_values++;
	valuesGenerated[nextLevel]++;
	try {
	  if (comps[nextLevel] != null) {
	    comps[nextLevel].evaluate();
	  }
	  if (testers[nextLevel] != null) {
	    // A non-null result is the set of variables the failed test relied on; with optimSC it is
	    // added to this level's conflict set, and the search then tries the next value at the same
	    // level.
	    VariableSet failed = testers[nextLevel].evaluate();
	    if (failed == null) {
	      // passes
	      casesGenerated[nextLevel]++;
	      nextLevel++;
	      if (nextLevel == num_vars) {
		if (_solver.debugCases) {
		  LadyBug.logMessage("Found satisfying assignment"+_solver.num_partial_cases+"."+nextLevel);
		  dumpAssignment();
		}
		_solver.num_cases++;
		_solver.num_partial_cases++;
		return true;
	      }
	      else {
		generators[nextLevel].reset();
		if (_solver.optimSC) {
		  vsets[nextLevel].clear();
		  // A freshly entered level starts with the levels it depends on, so a later backjump from
		  // here takes them into account.
		  vsets[nextLevel].unionInPlace(depends[nextLevel]);
		}
		// If the new level has no values at all, the search goes back right away instead of
		// waiting for the next loop pass.
		if (!generators[nextLevel].hasMoreElements()) {
		  if (_solver.debugValues) {
		    LadyBug.logMessage("No values for "+nextLevel);
		  }
		  _solver.num_partial_cases++;
		  choosePrevLevel();
		}

	      }

	    }
	    else {
	      // failed
	      if (_solver.optimSC) {
		vsets[nextLevel].unionInPlace(failed);
	      }
	      if (_solver.debugCases) {
		if (nextLevel == num_vars-1) {
		  LadyBug.logMessage("Assignment "+_solver.num_partial_cases+"."+nextLevel+" failed");
		}
		else {
		  LadyBug.logMessage("Short circuiting "+_solver.num_partial_cases+"."+nextLevel+" to "+nextLevel);
		}
		dumpAssignment();
	      }
	      if (_solver.debugTests) {
		LadyBug.logMessage("Failed test with "+failed.toString());
		LadyBug.logMessage(testers[nextLevel].failedTest());
	      }
	      if (nextLevel == num_vars-1) {
		_solver.num_cases++;
	      }
	      _solver.num_partial_cases++;
	      continue;
	    }
	  }
	  else {
	    // no test, so we pass
	    casesGenerated[nextLevel]++;
	    nextLevel++;
	    if (nextLevel == num_vars) {
	      if (_solver.debugCases) {
		LadyBug.logMessage("Found satisfying assignment"+_solver.num_partial_cases+"."+nextLevel);
		dumpAssignment();
	      }
	      _solver.num_cases++;
	      _solver.num_partial_cases++;
	      return true;
	    }
	    else {
	      generators[nextLevel].reset();
	      if (_solver.optimSC) {
		vsets[nextLevel].clear();
		vsets[nextLevel].unionInPlace(depends[nextLevel]);
	      }
	      if (!generators[nextLevel].hasMoreElements()) {
		if (_solver.debugValues) {
		  LadyBug.logMessage("No values for "+nextLevel);
		}
		_solver.num_partial_cases++;
		choosePrevLevel();
	      }

	    }

	  }
	}
	catch (InvalidAssignment e) {
	  // invalid
	  if (_solver.debugCases) {
	    if (nextLevel == num_vars-1) {
	      LadyBug.logMessage("Assignment "+_solver.num_partial_cases+"."+nextLevel+" was invalid");
	    }
	    else {
	      LadyBug.logMessage("Short circuiting invalid "+_solver.num_partial_cases+"."+nextLevel+" to "+nextLevel);
	    }
	    dumpAssignment();
	  }
	  _solver.num_partial_cases++;
	  if (nextLevel == num_vars-1) {
	    _solver.num_cases++;
	  }
	  continue;
	}
      }
      else {
	if (_solver.debugValues) {
	  LadyBug.logMessage("No more values for "+nextLevel);
	}
	choosePrevLevel();
      }
    }
    return false;
  }

  private void choosePrevLevel() {
    if (_solver.optimSC) {
            vset.unionInPlace(vsets[nextLevel]);

      if (_solver.debugCases) {
	LadyBug.logMessage("Choose next level from "+vset.toString());
      }

	int newLevel;
      // Takes the highest level in vset that still has values. Each exhausted level skipped is
      // removed and its own conflict set is added. Example: at level 5 with vset = {1, 3}, if
      // level 3 is exhausted and vsets[3] = {0, 2}, vset becomes {0, 1, 2} and the jump goes to
      // level 2. If vset runs empty, newLevel goes below 0 and the search ends.
      for (newLevel = vset.highestIndex(); newLevel >= 0 && !generators[newLevel].hasMoreElements(); newLevel = vset.highestIndex()) {
        vset.removeIndexInPlace(newLevel);
        if (newLevel >= 0) {
          vset.unionInPlace(vsets[newLevel]);
        }
      }
      if (_solver.debugCases) {
	LadyBug.logMessage("Short circuiting "+_solver.num_partial_cases+"."+nextLevel+" to "+newLevel);
      }
		// Terminates the generators of the levels skipped over between the old level and the
		// target, e.g. levels 4 and 3 when going from 5 back to 2.
		while (--nextLevel > newLevel) {
	    generators[nextLevel].terminate();
		}
      nextLevel = newLevel;
        if (nextLevel >= 0) {
	      // The target level gets a new value, so its old conflicts no longer apply and are
	      // cleared.
	      vsets[nextLevel].clear();
		}
    }
    else {
      // Without optimSC this is plain backtracking to the previous level.
      nextLevel--;
    }
  }

    private boolean returnAssignment() {
	Assignment assign = new Assignment(_schema);
	for (int i=0; i<all_vars; i++) {
	    // Only variables on levels below nextLevel are set; after a model that covers every level,
	    // and derived variables at -1 are always included.
	    if (varLevel[i] < nextLevel) {
		assign.setValue(vars[i], values[i]);
	    }
	    else {
		break;
	    }
	}

	// A false return from foundSolution tells solve to stop looking for more models.
	return _solver.foundSolution(assign);
    }

    private void dumpAssignment() {
	for (int i=0; i<all_vars; i++) {
	    // Uses <= so that the level being tried right now is shown along with the levels above it.
	    if (varLevel[i] <= nextLevel) {
		LadyBug.logMessage(vars[i].toString()+" = "+values[i].toString());
	    }
	    else {
		break;
	    }
	}

    }

    private void debug_catcher() {
    }


}
