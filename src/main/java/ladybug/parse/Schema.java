package ladybug.parse;

import java.util.Vector;

/**
 * A schema: named variables and the formulas over them. A schema may import other schemas in its
 * declarations, which brings in their variables and their formula, and may refer to schemas in its
 * formulas, which brings in their variables. A claim is a schema whose formula is to be checked
 * rather than satisfied.
 */
public class Schema extends SourceObject
{
  /** Construct an empty schema with the given name; if <code>isClaim</code> is true, this is a claim. */
  public Schema(String name, boolean isClaim)
  {
    _name = name;
    _isClaim = isClaim;
  }

  public String getName() { return _name; }

  public boolean isClaim() { return _isClaim; }

  /** Plain schemas are not transitions; Transition says otherwise. */
  public boolean isTransition() { return false; }

  /** True for the schema returned by prime(). */
  public boolean isPrime() { return _isPrime; }

  /**
   * Returns the primed schema S': each variable replaced by its primed version (constants stay
   * as they are) and each formula primed. It is built once, from the schema as it is then.
   */
  public Schema prime()
  {
    if (_primed == null) {
      _primed = new Schema(_name + "'", _isClaim);
      _primed._isPrime = true;
      _primed.location = location;
      VarEnumeration ve = vars();
      while (ve.hasMoreElements()) {
        Variable pv = ve.nextVar().prime();
        if (!_primed._vars.contains(pv))
          _primed._vars.append(pv);
      }
      primeInto(_imported, _primed._imported);
      primeInto(_formulas, _primed._formulas);
    }
    return _primed;
  }

  /** Appends the primed version of each formula of from to to. */
  private static void primeInto(FormulaList from, FormulaList to)
  {
    FormulaEnumeration fe = from.elements();
    while (fe.hasMoreElements()) {
      Formula f = fe.nextFormula().prime();
      if (f != null)
        to.append(f);
    }
  }

  /**
   * Adds a variable to the schema. A variable of the same name is a conflict: a TypeConflict if
   * the two types differ, a VarConflict otherwise.
   */
  public void defineVar(Variable v)
    throws TypeConflict, VarConflict
  {
    Variable old = _vars.findVar(v.getName());
    if (old != null) {
      if (old.getType() != null && v.getType() != null && !old.getType().equiv(v.getType()))
        throw new TypeConflict(old.getType(), v.getType(),
                               "Variable " + v.getName() + " redeclared as %2, was %1");
      throw new VarConflict(v, "Variable %1 is already defined");
    }
    // A copied block of a partition takes its type from the partition copied into this schema.
    Variable o = v.originallyDefinedAs();
    if (v.getType() == null && o != null && o.getType() != null && o.getType().isPartition())
      ((PartitionType) o.getType()).copyBlock(v, this);
    _vars.append(v);
  }

  /** Returns the variable with the given name, or null. */
  public Variable findVar(String name)
  {
    return _vars.findVar(name);
  }

  /** Returns the copy of v in this schema (v itself if it belongs here), or null. */
  Variable findVar(Variable v)
  {
    VarEnumeration ve = _vars.elements();
    while (ve.hasMoreElements()) {
      Variable w = ve.nextVar();
      if (w == v || w.originallyDefinedAs() == v)
        return w;
    }
    return null;
  }

  /**
   * Enumerates all variables in definition order: declared, imported, parameters, primed and
   * intermediate versions, and silent ones.
   */
  public VarEnumeration vars()
  {
    return _vars.elements();
  }

  /**
   * Returns the conjunction of the imported formulas and the schema's own formulas, in that order;
   * a schema without formulas gives true. For a claim the imported formulas are assumptions:
   * not imports or own.
   */
  public Formula formula()
  {
    if (_formula == null) {
      Formula assumed = null;
      FormulaEnumeration fe = _imported.elements();
      while (fe.hasMoreElements())
        assumed = conjoin(assumed, fe.nextFormula());
      fe = _formulas.elements();
      while (fe.hasMoreElements())
        _formula = conjoin(_formula, fe.nextFormula());
      if (_formula == null)
        _formula = new ConstantFormula(true, getLocation());
      // A claim asserts its own formulas of every state that its imports allow.
      if (assumed != null)
        _formula = isClaim() ? new CompoundFormula(assumed.negated(), _formula, false)
                             : conjoin(assumed, _formula);
    }
    return _formula;
  }

  private static Formula conjoin(Formula f1, Formula f2)
  {
    return (f1 == null ? f2 : new CompoundFormula(f1, f2, true));
  }

  /** Appends one formula of the body. */
  public void addFormula(Formula f)
  {
    _formulas.append(f);
    _formula = null;
  }

  /**
   * Imports a schema in the declarations: its variables that are not yet here are copied in
   * (made constant if <code>asConst</code>), and its formula, instantiated on this schema's
   * variables, becomes part of this schema's formula.
   */
  public void importSchema(SchemaRef ref, boolean asConst)
    throws SchemaConflict
  {
    takeVars(ref, asConst);
    _imports.addElement(ref);
    _importConst.addElement(Boolean.valueOf(asConst));
    // An imported schema without formulas adds nothing.
    Formula f = ref.instantiate(this);
    if (!(f instanceof ConstantFormula && ((ConstantFormula)f).value()))
      _imported.append(f);
    _formula = null;
  }

  /**
   * Records a schema reference met in a formula; the referred schema's variables that are not yet
   * here are copied in, so that the reference can be instantiated on this schema.
   */
  public void refSchema(SchemaRef ref)
    throws SchemaConflict
  {
    if (ref.getSchema() == null)
      return;
    takeVars(ref, false);
    _refs.addElement(ref);
  }

  /**
   * Copies the variables of the referred schema whose names are not yet defined here. Parameters
   * are left out when the reference is an invocation, which replaces them by its arguments. A
   * name that is defined here with another type is a conflict.
   */
  private void takeVars(SchemaRef ref, boolean asConst)
    throws SchemaConflict
  {
    Schema s = ref.getSchema();
    VarEnumeration ve = s.vars();
    while (ve.hasMoreElements()) {
      Variable v = ve.nextVar();
      if (v.isParam() && ref instanceof Invocation)
        continue;
      Variable old = findVar(v.getName());
      if (old == null) {
        Variable nv = v.copyForSchema(this);
        if (asConst)
          nv.makeConst();
        define(nv);
      }
      else if (old.getType() != null && v.getType() != null && !old.getType().equiv(v.getType()))
        throw new SchemaConflict(this, s, "Variable " + v.getName() + " of %2 has another type in %1");
    }
  }

  /** defineVar for a variable known to be new here. */
  private void define(Variable v)
  {
    try {
      defineVar(v);
    } catch (ParseError pe) {
      ErrorReporter.internalError(getLocation(), pe);
    }
  }

  /**
   * Copy all variables in the other schema into this one, except those which are already
   * defined (by name) and parameters. The renaming maps each variable of the other schema to
   * its counterpart here.
   */
  Renaming copyVars(Schema other)
  {
    Renaming r = new Renaming();
    VarEnumeration ve = other.vars();
    while (ve.hasMoreElements()) {
      Variable v = ve.nextVar();
      if (v.isParam())
        continue;
      Variable nv = findVar(v.getName());
      if (nv == null) {
        nv = v.copyForSchema(this);
        define(nv);
      }
      r.put(v, new VarTerm(nv));
    }
    return r;
  }

  /** Adds the formulas of the other schema, imported and own, after renaming. */
  void copyFormulae(Schema other, Renaming r)
  {
    FormulaEnumeration fe = other._imported.elements();
    while (fe.hasMoreElements())
      _imported.append(fe.nextFormula().rename(r));
    fe = other._formulas.elements();
    while (fe.hasMoreElements())
      _formulas.append(fe.nextFormula().rename(r));
    _formula = null;
  }

  /**
   * Records the imports of the other schema as imports of this one (constant if
   * <code>asConst</code> or if they were); their variables and formulas are not copied.
   */
  void copyImports(Schema other, boolean asConst)
  {
    for (int i = 0; i < other._imports.size(); i++) {
      _imports.addElement(other._imports.elementAt(i));
      _importConst.addElement(Boolean.valueOf(asConst ||
                                              ((Boolean)other._importConst.elementAt(i)).booleanValue()));
    }
  }

  /** Records the schema references of the other schema as references of this one. */
  void copyRefs(Schema other)
  {
    for (int i = 0; i < other._refs.size(); i++)
      _refs.addElement(other._refs.elementAt(i));
  }

  /** Returns the header as "name = " or "name :: " for claims. */
  protected String headerString()
  {
    return _name + (_isClaim ? " :: " : " = ");
  }

  /**
   * Prints the header and the body: "[ imports and declarations | formulas ]", one item a line.
   * A schema (not an operation) whose body is a single formula and nothing else is printed as
   * that formula.
   */
  public String toString()
  {
    String head = headerString();
    StringBuffer buf = new StringBuffer(head);
    Vector items = new Vector();
    for (int i = 0; i < _imports.size(); i++)
      items.addElement((((Boolean)_importConst.elementAt(i)).booleanValue() ? "const " : "")
                       + _imports.elementAt(i));
    VarEnumeration ve = vars();
    Variable last = null;
    while (ve.hasMoreElements()) {
      Variable v = ve.nextVar();
      // Only the schema's own declarations: not parameters, copies, versions or silent variables.
      if (v.isParam() || v.isPrime() || v.isIntermed() || v.isSilent()
          || v.originallyDefinedAs() != null)
        continue;
      // Names declared together (same type object) print together, as "a, b : T"; a partition
      // must, since each declaration of it names the partition anew.
      if (last != null && last.getType() == v.getType() && last.isConst() == v.isConst()) {
        String item = (String)items.lastElement();
        int colon = item.indexOf(" : ");
        items.setElementAt(item.substring(0, colon) + ", " + v.getName() + item.substring(colon),
                           items.size() - 1);
      }
      else
        items.addElement((v.isConst() ? "const " : "") + v.getName() + " : "
                         + (v.getType() == null ? "?" : v.getType().toString()));
      last = v;
    }
    if (items.isEmpty() && _formulas.size() == 1 && !isTransition())
      return buf.append(_formulas.elements().nextFormula()).toString();

    StringBuffer pad = new StringBuffer(Tree.linesep());
    for (int i = 0; i < head.length(); i++)
      pad.append(' ');
    buf.append("[ ");
    for (int i = 0; i < items.size(); i++) {
      if (i > 0)
        buf.append(pad).append("  ");
      buf.append(items.elementAt(i));
    }
    FormulaEnumeration fe = _formulas.elements();
    for (boolean first = true; fe.hasMoreElements(); first = false) {
      if (!first)
        buf.append(pad).append("  ");
      else if (!items.isEmpty())
        buf.append(pad).append("| ");
      else
        buf.append("| ");
      buf.append(fe.nextFormula());
    }
    return buf.append(items.isEmpty() && _formulas.size() == 0 ? "]" : pad + "]").toString();
  }

  private String _name;
  private boolean _isClaim;
  private boolean _isPrime = false;
  /** The primed schema, once built. */
  private Schema _primed;
  private VariableList _vars = new VariableList();
  /** The body's own formulas. */
  private FormulaList _formulas = new FormulaList();
  /** The formulas of the imported schemas, instantiated on this schema. */
  private FormulaList _imported = new FormulaList();
  /** The imported schema references, with a parallel Boolean "imported as constants". */
  private Vector _imports = new Vector();
  private Vector _importConst = new Vector();
  /** The schema references met in the formulas. */
  private Vector _refs = new Vector();
  /** The conjunction, cached; cleared when formulas are added. */
  private Formula _formula;
}
