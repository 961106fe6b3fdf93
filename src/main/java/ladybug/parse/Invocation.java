/*
 * Represents a call of a transition schema with argument terms. Its meaning is the schema
 * instantiated with those arguments, computed once on demand and negated when the invocation is
 * negated. Copying and renaming rebuild the argument list and a new invocation, reapplying the
 * negation.
 */
package ladybug.parse;

/**
 * An invocation of a transition schema.
 */
class Invocation extends SchemaRef {

  public Invocation (Transition t, TermList args, SourceLoc loc)
       throws SchemaConflict {
    super(t, loc);
    _args = args.copy();
    debug_init();
  }

  public TermEnumeration arguments () {
    return _args.elements();
  }

  public Formula formula () {
    // The expanded formula is cached, so negation is applied only at this first build. A mismatch
    // is reported and replaced by an error formula.
    if (_formula == null) {
      try{
        _formula = ((Transition)getSchema()).instantiate(_args);
      }catch (ArgMismatch mismatch) {
        ErrorReporter.error(getLocation(), mismatch);
        _formula = new ErrorFormula(SourceLoc.noLoc);
      }
      if (isNegated()) {
        _formula = _formula.negated();
      }
    }
    return _formula;
  }

  public String toString () {
    if (_str != null) {
      return _str;
    }
    String s = getSchema().getName() + "(";
    // For a negated call of T with arguments x and y this builds "not T(x, y )".
    if (isNegated()) {  s = "not " + s;  }
    if (_args == null) {
      _str = s + " )";
      return _str;
    }
    TermEnumeration args = arguments();
    Term arg;
    boolean first = true;
    while (args.hasMoreElements()) {
      arg = args.nextTerm();
      if (first) {
        first = false;
      }else {
        s += ", ";
      }
      s += arg.toString();
    }
    _str = s + " )";
    return _str;
  }

  public boolean isPrimable () {  return false;  }
  public Formula prime () {  return null;  }

  public Formula rename (Renaming renames) {
    try{
      TermList newArgs = new TermList();
      TermEnumeration argEnum = arguments();
      while (argEnum.hasMoreElements()) {
        newArgs.append(argEnum.nextTerm().rename(renames));
      }
      Invocation inv = new Invocation((Transition) getSchema(), newArgs, location);
      // The negation flag is not passed to the constructor, so it is reapplied here.
      return isNegated() ? inv.negated() : inv;
    }catch (SchemaConflict sc) {
      ErrorReporter.internalError(location, sc);
      return null;
    }
  }

  public Formula copy () {
    try{
      TermList newArgs = new TermList();
      TermEnumeration argEnum = arguments();
      while (argEnum.hasMoreElements()) {
        newArgs.append(argEnum.nextTerm().copy());
      }
      Invocation inv = new Invocation((Transition)getSchema(), newArgs, location);
      return isNegated() ? inv.negated() : inv;
    }catch (SchemaConflict sc) {
      ErrorReporter.internalError(location, sc);
      return null;
    }
  }

  public boolean equiv (Tree other) {
    Invocation otherI;
    if (other.getClass() != getClass()) {
      // Anything that is not an invocation is compared against this call's expanded formula.
      return other.equiv(formula());
    }
    otherI = (Invocation) other;
    if (isNegated() == otherI.isNegated()) {
      // The same schema with equivalent arguments under the same negation is a quick match;
      // otherwise both expanded formulas are compared.
      if (getSchema() == otherI.getSchema() && _args.equiv(otherI._args)) {
        return true;
      }
    }
    return otherI.formula().equiv(formula());
  }

  private TermList _args;
  private Formula _formula;
}
