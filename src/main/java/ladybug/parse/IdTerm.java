/*
 * Models the identity relation as a term with no variables, no constraints and no subterms except
 * itself, so renaming and priming just return a copy. Its type is a relation type whose domain and
 * range are kept equal: setting either side, or a type with only one side known, pushes the same
 * scalar type to the other side.
 */
package ladybug.parse;

import ladybug.engine.DerivedVars;

/**
 * Representation of the identity relation.
 */
public final class IdTerm extends Term {

  public IdTerm (Type t, SourceLoc loc) throws TypeConflict {
    // A null type becomes a relation type with both sides unset, to be filled in later through
    // setType, setDomain or setRange.
    super(loc, (t == null ? new RelationType(null, null) : t));
    debug_init();
  }

  public int precedence () {
    return 0;
  }
  
  public VariableList vars () {  return new VariableList();  }
  public TermList terms () {  return new TermList(this);  }
  public boolean dependsOn (Variable v, DerivedVars dv) {
    return false;
  }
  public FormulaList constraints () {
    return new FormulaList();
  }

  public Term copy () {
    try{
      return new IdTerm(type, location);
    }catch (TypeConflict tc) {
      ErrorReporter.internalError(location, tc);
      return null;
    }
  }

  public String toString () {
    if (_str == null){
      _str = "Id";
    }
    return _str; 
  }

  public Term rename (Renaming r) {
    return copy();
  }
  public boolean isPrime () {  return false;  }
  public boolean isPrimable () {  return false;  }
  public Term prime () {  return copy();  }


  @Override public void setType (Type newType) throws TypeConflict {
    super.setType(newType);
    RelationType rtype = (RelationType) newType;
    // Example: a type with domain A and no range calls setRange(A), giving A on both sides.
    if (rtype.domain() == null) {
      if (rtype.range() != null) {
        setDomain(rtype.range());
      }
    }else {
      if (rtype.range() == null) {
        setRange(rtype.domain());
      }
    }
  }

  @Override public void setDomain (ScalarType newType) throws TypeConflict {
    // The early return on null or an already-equivalent domain is what stops setDomain and
    // setRange from calling each other forever.
    if (newType == null || newType.equiv(((RelationType) getType()).domain())) {
      return;
    }
    super.setDomain(newType);
    setRange(newType);
  }

  @Override public void setRange (ScalarType newType) throws TypeConflict {
    if (newType == null || newType.equiv(((RelationType) getType()).range())) {
      return;
    }
    super.setRange(newType);
    setDomain(newType);
  }

  @Override public boolean equiv (Tree other) {
    if (other.getClass() != getClass()) {
      return false;
    }
    IdTerm id = (IdTerm) other;
    if (getType() == null) {
      return (id.getType() == null);
    }else if (id.getType() == null) {
      return false;
    }
    return getType().equiv(id.getType());
  }

  @Override public TermIndex index () {
    return new TermIndex(this);
  }

  int equivHashCode (int hashSize) {
    return 2;
  }

}
