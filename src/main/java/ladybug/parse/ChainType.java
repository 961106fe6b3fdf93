/*
 * Describes a relation type whose domain and range must be the same scalar type, optionally total.
 * The setters for domain and range reject any other type, and the property setters report an
 * internal error instead of storing a value that conflicts with the fixed answers of isFunction,
 * isInjection, isOnto and isPartitioning. Value counting, average edge counts, equivalence and
 * inclusion depend only on the domain and the total flag.
 */
package ladybug.parse;

import ladybug.engine.Scope;

public class ChainType extends RelationType {

  public ChainType(ScalarType domain, boolean tot) {
    // The domain is passed as both domain and range of the relation.
    super(domain, domain, true, false, tot, false, false) ;
  }

  public ChainType(ScalarType domain) {
    super(domain, domain) ;
  }

  @Override
  public RelationType copy() {
    // Keeps the domain and the total flag.
    return new ChainType(domain(), isTotal()) ;
  }

  @Override
  public long numValues(Scope s) {
    // Trace with n = 3: the loop makes sum 3 then 6. Non-total adds 3 and 6 to num, then adds sum
    // (6) and 1, giving 16; total gives 6. With n of 0 or 1 the loop does not run, so total gives
    // 1 and non-total 2.
    long sum = 1;
    long num = 0;
    for (long i = domain().numValues(s); i > 1; i--) {
      sum *= i ;
      if (!isTotal())
	num += sum ;
    }
    num += sum ;
    if (!isTotal())
      num += 1 ;
    return(num) ;
  }

  @Override
  public int avgEdges(Scope scope) {
    // The cast binds before the division, so non-total is integer halving, e.g. 5 gives 2.
    if(isTotal())
      return((int) domain().numValues(scope)) ;
    else
      return((int) domain().numValues(scope) / 2);
  }

  @Override
  public int getTypeClass() { return ChainTypeClass ; }

  @Override
  public void setDomain(ScalarType domain) throws TypeConflict {
    // Compares by identity, not equiv; a range that is still null allows any domain.
    if (range() != null && range() != domain)
      throw new TypeConflict(domain, range(),
			     "Inconsistent domain (%1) for range (%2) of chain") ;
    super.setDomain(domain) ;
  }

  @Override
  public void setRange(ScalarType range) throws TypeConflict {
    if (domain() != null && domain() != range)
      throw new TypeConflict(range, domain(),
			     "Inconsistent range (%1) for domain (%2) of chain") ;
    super.setRange(range) ;
  }

  @Override
  public boolean isChain() { return true ; }

  @Override
  public boolean isFunction() { return true ; }

  @Override
  public void setFunction(boolean func) {
    // Passing true is accepted and nothing is stored, because isFunction always answers true.
    if (!func)
      ErrorReporter.internalError(SourceLoc.noLoc,
				  "Attempting to make a chain not a function") ;
  }

  @Override
  public boolean isInjection() { return false ; }

  @Override
  public void setInjection(boolean inj) {
    if (inj)
      ErrorReporter.internalError(SourceLoc.noLoc,
				  "Attempting to make a chain injective") ;
  }

  @Override
  public boolean isOnto() { return false ; }

  @Override
  public void setOnto(boolean onto) {
    if (onto)
      ErrorReporter.internalError(SourceLoc.noLoc,
				  "Attempting to make a chain onto") ;
  }

  @Override
  public boolean isPartitioning() { return false ; }

  @Override
  public void setPartitioning(PartitionType ptype) {
    // Reports for every argument, null included.
    ErrorReporter.internalError(SourceLoc.noLoc,
				"Attempting to make a chain a partitioning") ;
  }

  @Override
  public String toString() {
    String d;
    if (domain() == null)
      d = "?" ;
    else
      d = domain().toString() ;
    if (isTotal())
      return new StringBuffer("tot chain ")
                   .append(d).toString() ;
    else
      return new StringBuffer("chain ")
            .append(d).toString() ;
  }

  @Override
  public boolean equiv(Type other) {
    // After the isChain check, the cast needs every chain-reporting type to be a ChainType.
    if (!(other.isChain()))
      return false ;
    ChainType ct = (ChainType) other ;
    // Domains match when they are the same object (both null included) or are equiv.
    if (domain() != ct.domain() && (domain() == null || !domain().equiv(ct.domain())))
      return false ;
    if (isTotal() != ct.isTotal())
      return false ;
    else
      return true ;
  }

  @Override
  public boolean includes(Type other) {
    if(other == null)
      return false ;
    if (!(other.isChain()))
      return false ;
    ChainType ct = (ChainType) other ;
    // A null domain here accepts any domain; a total chain includes only total chains, while a
    // non-total one includes both.
    if (domain() != null && !domain().includes(ct.domain()))
      return false ;
    if (isTotal() && !ct.isTotal())
      return false ;
    else
      return true ;
  }
}
