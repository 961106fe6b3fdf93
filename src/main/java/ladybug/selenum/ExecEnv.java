package ladybug.selenum;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.engine.BadPeerClass;
import ladybug.engine.DerivedVars;
import ladybug.engine.EnumVars;
import ladybug.engine.FactSet;
import ladybug.engine.FormulaSolver;
import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.RuleEnumeration;
import ladybug.engine.RuleSuite;
import ladybug.engine.ScalarValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.ErrorReporter;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Term;
import ladybug.parse.TermEnumeration;
import ladybug.parse.TermList;
import ladybug.parse.Tree;
import ladybug.parse.Type;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 * The compiled program and the runtime tables of one translation. Level i belongs to the i'th
 * enumerated variable: its generator writes the variable's value, then the level's computation
 * and tester run. Every term is computed once, at the level of its highest variable; terms
 * without variables are computed once before the search.
 */
public class ExecEnv {
  /** Values generated and cases passed, one slot per level (Search counts into them). */
  long[] valuesGenerated, casesGenerated;

  private SelEnumSolver _solver;
  private EnumVars _enums;
  private DerivedVars _derived;
  private Hashtable _peerTable;
  private int numLevels;

  /** The live value of each enumerated or derived variable, by variable. */
  private Hashtable _values = new Hashtable();
  /** The computation of each term, as Vectors of TermEntry under the term's text. */
  private Hashtable _terms = new Hashtable();
  private Vector _termList = new Vector();
  /** The bounds the bounded-gen rules found, tagged with BoundedGenInfo. */
  private VariableList _bounds = new VariableList();

  private Vector[] levelComps;
  private Vector constComps = new Vector();
  private Generator[] _gens;
  private String[] genNames;
  private Tester[] _testers;
  private Computation[] _comps;
  private Computation _constants;
  private VariableSet[] _depends;
  private String[] compText;
  private String constText = "";

  /** A computed term and its computation. */
  private static class TermEntry {
    Term term;
    Computation comp;
    int level;
  }

  public ExecEnv(SelEnumSolver solver) {
    _solver = solver;
  }

  // ---------------------------------------------------------------- access

  /** The solver that owns this environment. */
  public SelEnumSolver solver() {
    return _solver;
  }

  public Scope getScope() {
    return _solver.getFormulaSolver().getParent().getScope();
  }

  public EnumVars getEnumVars() {
    return _enums;
  }

  public Generator[] generators() {
    return _gens;
  }

  public Tester[] testers() {
    return _testers;
  }

  public Computation[] computations() {
    return _comps;
  }

  /** The computations run once before the search, or null. */
  public Computation getConstantComps() {
    return _constants;
  }

  /** For each level, the earlier levels its generator and computations read. */
  public VariableSet[] getDepends() {
    return _depends;
  }

  /**
   * The level of a variable: its position for an enumerated one, the highest level it is derived
   * from for a derived one, -1 when it depends on no level.
   */
  public int varIndex(Variable v) {
    int i = _enums.findPosition(v);
    if (i >= 0)
      return i;
    VariableSet vs = new VariableSet(this);
    addLevels(v, vs);
    return vs.highestIndex();
  }

  /**
   * The live value of a variable. A derived variable's value is the target of the computation
   * of its defining term, compiled on first request.
   */
  public Value getVarValue(Variable v) {
    Value val = (Value) _values.get(v);
    if (val == null && _derived != null && _derived.isDerived(v)) {
      val = termValue(peer(_derived.findEquiv(v))).value();
      _values.put(v, val);
    }
    return val;
  }

  /** Adds to vs the levels of v, following derived variables to their base variables. */
  void addLevels(Variable v, VariableSet vs) {
    int i = _enums.findPosition(v);
    if (i >= 0) {
      vs.addIndex(i);
    }
    else if (_derived != null && _derived.isDerived(v)) {
      VarEnumeration ve = _derived.findEquiv(v).vars().elements();
      while (ve.hasMoreElements())
	addLevels(ve.nextVar(), vs);
    }
  }

  /**
   * The computation of a term, compiled once per term and scheduled at the level of the
   * term's highest variable, after the computations it reads.
   */
  public Computation termValue(TermCompiler tc) {
    Term t = tc.getSource();
    String key = t.toString();
    Vector same = (Vector) _terms.get(key);
    if (same == null) {
      same = new Vector();
      _terms.put(key, same);
    }
    for (int i = 0; i < same.size(); i++) {
      TermEntry e = (TermEntry) same.elementAt(i);
      if (e.term.equiv(t) && e.term.getType().equiv(t.getType()))
	return e.comp;
    }
    Computation c = tc.compile(this);
    VariableSet vs = tc.varSet(this);
    TermEntry e = new TermEntry();
    e.term = t;
    e.comp = c;
    e.level = schedule(c, vs);
    same.addElement(e);
    _termList.addElement(e);
    return c;
  }

  /**
   * Queues c at the highest level of vs. A value that c finds invalid there rests on the other
   * levels of vs, so the level depends on them.
   */
  private int schedule(Computation c, VariableSet vs) {
    int level = vs.highestIndex();
    if (level < 0)
      constComps.addElement(c);
    else {
      levelComps[level].addElement(c);
      _depends[level].unionInPlace(vs);
      _depends[level].removeIndexInPlace(level);
    }
    return level;
  }

  /** The SE peer of a term. */
  private TermCompiler peer(Term t) {
    try {
      return (TermCompiler) t.createPeer(_peerTable);
    }
    catch (BadPeerClass e) {
      ErrorReporter.internalError(t.getLocation(), "No SelEnum peer for term " + t.toString());
      return null;
    }
  }

  /** Zero the counters and restart the first generator, before each search. */
  void reset() {
    for (int i = 0; i < numLevels; i++) {
      valuesGenerated[i] = 0;
      casesGenerated[i] = 0;
    }
    if (numLevels > 0)
      _gens[0].reset();
  }

  // ---------------------------------------------------------------- translation steps

  /**
   * Takes the variables of the formula solver, puts them in search order and gives each
   * enumerated variable its value and level, then compiles the derived variables.
   */
  void setup(Hashtable peerTable) {
    FormulaSolver fs = _solver.getFormulaSolver();
    Scope scope = getScope();
    _peerTable = peerTable;
    _enums = fs.getEnumVars();
    _derived = fs.getDerivedVars();
    if (_solver.useBGen && fs.getFacts() != null)
      findBounds(fs.getFacts());
    if (_solver.constraintOrder)
      _enums.reorder(BGenRuleBase.orderConstraints(fs.getFacts(), _enums, fs.getSchema(), scope)
		     .computeOrdering(_enums, _derived, scope));

    numLevels = _enums.numVars();
    valuesGenerated = new long[numLevels];
    casesGenerated = new long[numLevels];
    levelComps = new Vector[numLevels];
    _depends = new VariableSet[numLevels];
    _gens = new Generator[numLevels];
    genNames = new String[numLevels];
    _testers = new Tester[numLevels];
    _comps = new Computation[numLevels];
    compText = new String[numLevels];
    for (int i = 0; i < numLevels; i++) {
      Variable v = _enums.findVar(i);
      _values.put(v, Value.createValue(v.getType(), scope));
      levelComps[i] = new Vector();
      _depends[i] = new VariableSet(this);
    }
    if (_derived != null) {
      VarEnumeration ve = _derived.derivedVars();
      while (ve.hasMoreElements())
	getVarValue(ve.nextVar());
    }
  }

  /** Fires the bound rules over the facts; the bounds end up tagged in _bounds. */
  private void findBounds(FactSet facts) {
    RuleSuite rules = BGenRuleBase.boundRules();
    RuleEnumeration re = rules.rules();
    while (re.hasMoreElements())
      ((BoundedGenRule) re.nextRule()).setBounds(_bounds);
    rules.close(facts);
  }

  /**
   * Compiles the formula into testers: the conjuncts of a conjunction are placed apart, each at
   * the level of its highest variable, so a level tests all it can as soon as it is assigned.
   */
  void addTests(FormulaCompiler fc) {
    if (fc instanceof CompoundFormulaSEPeer && ((CompoundFormulaSEPeer) fc).isConjunction()) {
      Enumeration e = ((CompoundFormulaSEPeer) fc).operands();
      while (e.hasMoreElements())
	addTests((FormulaCompiler) e.nextElement());
      return;
    }
    Tester t = fc.compile(this);
    addTest(t, fc.varSet(this).highestIndex());
  }

  private void addTest(Tester t, int level) {
    // A test of constants is checked with the first level; with no levels there is nothing to
    // enumerate.
    if (level < 0)
      level = 0;
    if (level >= numLevels)
      return;
    if (_testers[level] == null)
      _testers[level] = t;
    else
      _testers[level] = _testers[level].and(t);
  }

  /**
   * Chooses the generator of each level from its variable's type: chain, function, relation,
   * set or scalar; isomorph-eliminating when useIsoElim is on, wrapped in a bounded generator
   * when useBGen is on and the variable has usable bounds. Type properties that the generator
   * does not ensure are tested at the variable's level.
   */
  void makeGenerators() {
    Scope scope = getScope();
    boolean iso = _solver.useIsoElim;
    SimpleColoring base = new SimpleColoring(null, _enums.elements(), scope, null);
    Coloring prev = base;
    SimpleColoring discrete = new SimpleColoring(null, _enums.elements(), scope, null);
    discrete.distinguishAll();

    for (int i = 0; i < numLevels; i++) {
      Variable v = _enums.findVar(i);
      Type t = v.getType();
      Value val = getVarValue(v);
      BoundedGenInfo bgi = null;
      if (_solver.useBGen && _bounds.contains(v))
	bgi = (BoundedGenInfo) _bounds.tag(v);
      Generator g;
      String name;
      boolean total = false, inj = false, onto = false;

      if (t.isRelation()) {
	RelationType rt = (RelationType) t;
	if (val instanceof FunctionValue) {
	  FunctionValue fv = (FunctionValue) val;
	  if (rt.isChain()) {
	    if (rt.isTotal())
	      g = new ChainTotExhGenerator(fv, v, scope);
	    else if (iso)
	      g = new ChainIsoGenerator(fv, v, scope, prev);
	    else
	      g = new ChainExhGenerator(fv, v, scope);
	    total = rt.isTotal();
	  }
	  else if (rt.isTotal()) {
	    // FuncIsoTotGenerator does not tell apart the element it maps next, so it only serves
	    // functions between two different types.
	    if (iso && rt.domain() != rt.range())
	      g = new FuncIsoTotGenerator(fv, v, scope, prev);
	    else
	      g = new FuncTotExhGenerator(fv, v, scope);
	    total = true;
	  }
	  else {
	    // Exhaustive by a discrete coloring without elimination, and on one type (it loses classes).
	    g = new FuncIsoGenerator(fv, v, scope,
				     iso && rt.domain() != rt.range() ? prev : discrete);
	  }
	  name = g.getClass().getSimpleName();
	}
	else {
	  RelationValue rv = (RelationValue) val;
	  RelationGenerator rg;
	  if (rt.isInjection()) {
	    rg = new RelInjExhGenerator(rv, v, scope);
	    inj = true;
	  }
	  // On one type RelIsoGenerator loses classes (it sorts rows its range choices tell apart).
	  else if (iso && rt.domain() != rt.range())
	    rg = new RelIsoGenerator(rv, v, scope, prev);
	  else
	    rg = new RelExhGenerator(rv, v, scope);
	  name = rg.getClass().getSimpleName();
	  SetValue df = boundSet(bgi == null ? null : bgi.getDForbidden(), rt.domain(), i);
	  SetValue rf = boundSet(bgi == null ? null : bgi.getRForbidden(), rt.range(), i);
	  if (df != null || rf != null) {
	    g = new RelBndGenerator(rv, v, scope, rg, df, rf);
	    name = g.getClass().getSimpleName() + "(" + name + ")";
	  }
	  else
	    g = (Generator) rg;
	}
	inj = rt.isInjection() && !inj;
	total = rt.isTotal() && !total;
	onto = rt.isOnto();
      }
      else if (t.isSet()) {
	SetType st = (SetType) t;
	SetValue sv = (SetValue) val;
	SetGenerator sg;
	if (iso)
	  sg = new SetIsoGenerator(sv, v, scope, prev);
	else
	  sg = new SetExhGenerator(sv, v, scope);
	name = sg.getClass().getSimpleName();
	SetValue forb = boundSet(bgi == null ? null : bgi.getDForbidden(), st.elemType(), i);
	SetValue req = boundSet(bgi == null ? null : bgi.getDRequired(), st.elemType(), i);
	if (forb != null || req != null) {
	  g = new SetBndGenerator(sv, v, scope, sg, forb, req);
	  name = g.getClass().getSimpleName() + "(" + name + ")";
	  sg = (SetGenerator) g;
	}
	else
	  g = (Generator) sg;
	if (st.hasMaxCard())
	  sg.setMaxCard(st.maxCard());
      }
      else {
	ScalarValue scv = (ScalarValue) val;
	ScalarGenerator sg;
	if (iso)
	  sg = new ScalarIsoGenerator(scv, v, scope, prev);
	else
	  sg = new ScalarExhGenerator(scv, v, scope);
	name = sg.getClass().getSimpleName();
	SetValue forb = boundSet(bgi == null ? null : bgi.getDForbidden(),
				 (ScalarType) t, i);
	if (forb != null) {
	  g = new ScalarBndGenerator(scv, v, scope, sg, forb);
	  name = g.getClass().getSimpleName() + "(" + name + ")";
	}
	else
	  g = (Generator) sg;
      }

      if (iso) {
	prev = prev.extend(v);
	g.setColoring(prev);
      }
      _gens[i] = g;
      genNames[i] = name;
      addTypeTests(v, i, inj, total, onto);
    }
  }

  /** Tests at level i that v is injective, total or onto when its generator does not ensure it. */
  private void addTypeTests(Variable v, int i, boolean inj, boolean total, boolean onto) {
    if (!inj && !total && !onto)
      return;
    VariableSet vs = new VariableSet(this);
    vs.addIndex(i);
    Tester t = new Tester(this, vs);
    Computation c = new Computation(this, getVarValue(v));
    String comment = v.getName() + " : " + v.getType().toString();
    if (inj)
      t.checkInj(c, false, comment);
    if (total)
      t.checkTotal(c, false, comment);
    if (onto)
      t.checkSuj(c, false, comment);
    addTest(t, i);
  }

  /**
   * The union of the bound terms as a live set over elem, or null when no term can be computed
   * before level: a term must be a set of elem and its variables must all be at earlier levels.
   */
  private SetValue boundSet(TermList terms, ScalarType elem, int level) {
    if (terms == null)
      return null;
    Computation sum = null;
    VariableSet vs = new VariableSet(this);
    TermEnumeration te = terms.elements();
    while (te.hasMoreElements()) {
      Term term = te.nextTerm();
      Type tt = term.getType();
      if (!tt.isSet() || !((SetType) tt).elemType().equiv(elem))
	continue;
      TermCompiler tc = peer(term);
      VariableSet tvs = tc.varSet(this);
      if (tvs.highestIndex() >= level)
	continue;
      Computation c = termValue(tc);
      vs.unionInPlace(tvs);
      // The generator's values now rest on the levels of its bounds.
      _depends[level].unionInPlace(tvs);
      if (sum == null) {
	sum = c;
      }
      else {
	Computation u = new Computation(this, new SetType(elem), getScope());
	u.doSetUnion(sum, c, "Bound " + term.toString());
	schedule(u, vs);
	sum = u;
      }
    }
    if (sum == null)
      return null;
    return (SetValue) sum.value();
  }

  /**
   * Joins the computations queued at each level into one computation per level, and keeps
   * their listings for the dumps.
   */
  void finish() {
    constText = listing(constComps);
    _constants = join(constComps);
    for (int i = 0; i < numLevels; i++) {
      compText[i] = listing(levelComps[i]);
      _comps[i] = join(levelComps[i]);
    }
  }

  private static String listing(Vector comps) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < comps.size(); i++)
      sb.append(comps.elementAt(i).toString());
    return sb.toString();
  }

  /** One computation running the commands of all of comps in order, or null if they have none. */
  private Computation join(Vector comps) {
    Computation all = null;
    for (int i = 0; i < comps.size(); i++) {
      Computation c = (Computation) comps.elementAt(i);
      if (c.toString().length() == 0)
	continue;
      if (all == null)
	all = new Computation(this, c.value());
      all.append(c);
    }
    return all;
  }

  // ---------------------------------------------------------------- dumps

  private static final String notTranslated = "Not translated";

  private String levelName(int i) {
    Variable v = _enums.findVar(i);
    return "Level " + i + ": " + v.getName() + " : " + v.getType().toString();
  }

  /** The whole program: constants, then per level the generator, computations and tests. */
  public String dumpTranslation() {
    if (_gens == null)
      return notTranslated;
    StringBuffer sb = new StringBuffer("Translation").append(Tree.linesep());
    sb.append("Constants:").append(Tree.linesep()).append(constText);
    for (int i = 0; i < numLevels; i++) {
      sb.append(levelName(i)).append(Tree.linesep());
      sb.append("  Generator ").append(genNames[i]).append(Tree.linesep());
      sb.append(compText[i]);
      if (_testers[i] != null)
	sb.append(_testers[i].toString());
    }
    return sb.toString();
  }

  /** The enumerated variables in search order. */
  public String dumpEnums() {
    if (_gens == null)
      return notTranslated;
    return _enums.toString();
  }

  /** The bounds found for the bounded generators. */
  public String dumpGenBounds() {
    StringBuffer sb = new StringBuffer("Bounded Gen Bounds").append(Tree.linesep());
    VarEnumeration ve = _bounds.elements();
    while (ve.hasMoreElements()) {
      Variable v = ve.nextVar();
      BoundedGenInfo bgi = (BoundedGenInfo) _bounds.tag(v);
      sb.append(v.getName()).append(":").append(Tree.linesep());
      bound(sb, "  domain required ", bgi.getDRequired());
      bound(sb, "  domain forbidden ", bgi.getDForbidden());
      bound(sb, "  range required ", bgi.getRRequired());
      bound(sb, "  range forbidden ", bgi.getRForbidden());
    }
    return sb.toString();
  }

  private static void bound(StringBuffer sb, String what, TermList terms) {
    if (terms == null)
      return;
    TermEnumeration te = terms.elements();
    while (te.hasMoreElements())
      sb.append(what).append(te.nextTerm().toString()).append(Tree.linesep());
  }

  /** The generator chosen for each level. */
  public String dumpGens() {
    if (_gens == null)
      return notTranslated;
    StringBuffer sb = new StringBuffer("Generators").append(Tree.linesep());
    for (int i = 0; i < numLevels; i++)
      sb.append(levelName(i)).append("  ").append(genNames[i]).append(Tree.linesep());
    return sb.toString();
  }

  /** Each term computed, with the level it is computed at (-1 for constants). */
  public String dumpTerms() {
    StringBuffer sb = new StringBuffer("Terms Computed").append(Tree.linesep());
    for (int i = 0; i < _termList.size(); i++) {
      TermEntry e = (TermEntry) _termList.elementAt(i);
      sb.append("  ").append(e.level).append(": ").append(e.term.toString());
      sb.append(Tree.linesep());
    }
    return sb.toString();
  }

  /** The computations of each level. */
  public String dumpComps() {
    if (_gens == null)
      return notTranslated;
    StringBuffer sb = new StringBuffer("Computations").append(Tree.linesep());
    sb.append("Constants:").append(Tree.linesep()).append(constText);
    for (int i = 0; i < numLevels; i++)
      sb.append(levelName(i)).append(Tree.linesep()).append(compText[i]);
    return sb.toString();
  }

  /** The tests of each level. */
  public String dumpTests() {
    if (_gens == null)
      return notTranslated;
    StringBuffer sb = new StringBuffer("Tests").append(Tree.linesep());
    for (int i = 0; i < numLevels; i++) {
      sb.append(levelName(i)).append(Tree.linesep());
      if (_testers[i] != null)
	sb.append(_testers[i].toString());
    }
    return sb.toString();
  }

  /**
   * Per level, the values generated, the cases that passed, and the values generated per case
   * passed at the level before (the average branching).
   */
  public String dumpAverages() {
    StringBuffer sb = new StringBuffer("Values Generated").append(Tree.linesep());
    for (int i = 0; i < numLevels; i++) {
      long entered = (i == 0) ? 1 : casesGenerated[i-1];
      double avg = (entered == 0) ? 0.0 : (double) valuesGenerated[i] / (double) entered;
      sb.append(levelName(i)).append("  values ").append(valuesGenerated[i]);
      sb.append("  cases ").append(casesGenerated[i]);
      sb.append("  average ").append(avg).append(Tree.linesep());
    }
    return sb.toString();
  }
}
