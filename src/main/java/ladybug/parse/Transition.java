package ladybug.parse;

/**
 * A Transition represents a Z schema with parameters.
 */
public class Transition extends Schema
{
  /** Construct an empty transition with the given name; if <code>isClaim</code> is true, this is a claim. */
  public Transition(String name, boolean isClaim)
  {
    super(name,isClaim);
  }
    
  public boolean isTransition() { return true; }
  
  /** Assigns a type to a parameter and appends the parameter to the parameter list */
  public void defineParam(Variable v)
    throws TypeConflict, VarConflict
  {
    // If defineVar throws, v has already been marked as a parameter but is not in _params.
    v.makeParam(this);
    defineVar(v);
    // _params keeps declaration order, and instantiate matches arguments against it by position.
    _params.append(v);
  }
  
  /** Enumerator for parameters */
  public VarEnumeration params ()
  {
    return _params.elements();
  }
    
  /** Returns an instance of the formula associated with this transition schema.
      Each parameter is replaced by the corresponding element in TermList.
      If one parameter mismatches its type, fails to find the corresponding 
      parameter, or overuses the given TermList, an ArgMismatch is thrown. */
  public Formula instantiate(TermList args)
    throws ArgMismatch
  {
    Renaming renames = new Renaming();
    VarEnumeration pe = _params.elements();
    TermEnumeration ae = args.elements();
    while (pe.hasMoreElements()) {
      Variable p = pe.nextVar();
      // The argument count must equal the parameter count exactly: too few fails here, too many
      // fails after the loop.
      if (!ae.hasMoreElements())
        throw new ArgMismatch(p, null, this, "Missing argument for %3.%1");
      Term a = ae.nextTerm();
      // The parameter type must include the argument type, so an argument may have a narrower type
      // but not a wider one.
      if (!p.getType().includes(a.getType()))
        throw new ArgMismatch(p, a, this, "Argument %2 does not match type of %3.%1");
      renames.put(p,a);
    }
    if (ae.hasMoreElements())
      throw new ArgMismatch(null, ae.nextTerm(), this, "Extra argument %2 for %3");
    
    return formula().rename(renames);
  }
  
  /**
   * Makes a new copy of this transition under the given name, copying
   * its variables, parameters and formulae.
   */    
  public Schema copy(String name)
  {
    Transition trans = new Transition(name, isClaim());
    Renaming r = trans.copyVars(this);
    trans.copyFormulae(this, r);
    return trans;
  }
  
  /**
   * Copy all variables in the other schema into this one, except those
   * which are already defined.  Also duplicate the parameter list.
   */
  Renaming copyVars(Transition other)
  {
    Renaming r = super.copyVars(other);
    
    VarEnumeration ve = other.params();
    while (ve.hasMoreElements()) {
      Variable p = ve.nextVar();
      try {
        // A variable already defined in this schema is only mapped in the renaming; only newly
        // copied ones are defined as parameters.
        Variable newP = findVar(p);
        if (newP == null) {
          newP = p.copyForSchema(this);
          defineParam(newP);
        }
        r.put(p, new VarTerm(newP));
      } catch (ParseError pe) {
        // A conflict is reported as an internal error, and the loop goes on with the remaining
        // parameters.
        ErrorReporter.internalError(getLocation(), pe);
      }
    }
    
    return r;
  }
  
  /** Returns header string as "name(v1 : t1, ..., vn : tn) = " or "name(...):: " for claims */
  protected String headerString()
  {
    String s = getName() + "(";
    boolean first = true;
    // Parameters are listed in vars() order and picked out by isParam, e.g. "T(x : A, y : B) = ",
    // or "T() = " with no parameters.
    VarEnumeration e = vars();
    while (e.hasMoreElements()) {
      Variable v = e.nextVar();
      if (v.isParam()) {
        if (first) first = false;
        else       s += ", ";
        s += (v.getName() + " : " + v.getType().toString());
      }
    }
    s += (")" + (isClaim() ? ":: " : " = "));
    return s;
  }
  
  private VariableList _params = new VariableList();
}
