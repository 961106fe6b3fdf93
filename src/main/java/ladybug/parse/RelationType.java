package ladybug.parse;

import ladybug.engine.Scope;

/**
 * The type of relations from a scalar domain to a scalar range, with the properties function,
 * injection, total and onto. Either side may be unknown (null) until type checking supplies it.
 * A relation may also be the function of a partition (see PartitionType).
 */
public class RelationType extends Type
{
  private ScalarType dom;
  private ScalarType ran;
  private boolean function;
  private boolean injection;
  private boolean total;
  private boolean onto;
  private PartitionType partitioning;

  /** Creates a plain relation type; either side may be null. */
  public RelationType(ScalarType domain, ScalarType range)
  {
    this(domain, range, false, false, false, false, false);
  }

  /**
   * Creates a relation type with the given properties. The last flag sets no property: every
   * caller passes false.
   */
  public RelationType(ScalarType domain, ScalarType range, boolean func, boolean inj,
                      boolean tot, boolean isOnto, boolean reserved)
  {
    dom = domain;
    ran = range;
    function = func;
    injection = inj;
    total = tot;
    onto = isOnto;
    partitioning = null;
  }

  /** A copy with the same sides and properties. */
  public RelationType copy()
  {
    RelationType rt = new RelationType(dom, ran, function, injection, total, onto, false);
    rt.partitioning = partitioning;
    return rt;
  }

  public ScalarType domain() { return dom; }
  public ScalarType range() { return ran; }

  public void setDomain(ScalarType domain) throws TypeConflict
  {
    dom = domain;
  }

  public void setRange(ScalarType range) throws TypeConflict
  {
    ran = range;
  }

  public boolean isFunction() { return function; }
  public void setFunction(boolean func) { function = func; }

  public boolean isInjection() { return injection; }
  public void setInjection(boolean inj) { injection = inj; }

  public boolean isTotal() { return total; }
  public void setTotal(boolean tot) { total = tot; }

  public boolean isOnto() { return onto; }
  public void setOnto(boolean isOnto) { onto = isOnto; }

  /** Whether this is the type of a partition's function. */
  public boolean isPartitioning() { return partitioning != null; }

  /** Marks this as the type of the function of the given partition (null clears it). */
  public void setPartitioning(PartitionType ptype) { partitioning = ptype; }

  /** The partition whose function has this type, or null. */
  public PartitionType partitioningType() { return partitioning; }

  public boolean isRelation() { return true; }

  public int getTypeClass() { return RelationTypeClass; }

  /** Complete once both sides are known. */
  public boolean isComplete()
  {
    return dom != null && ran != null;
  }

  /**
   * The expected number of pairs in a value: for a function one per domain element when total
   * and half that otherwise, likewise per range element for an injection, and half of all pairs
   * for any other relation. Integer division, as in ChainType.
   */
  public int avgEdges(Scope scope)
  {
    int d = (int) dom.numValues(scope);
    int r = (int) ran.numValues(scope);
    if (function)
      return total ? d : d / 2;
    if (injection)
      return onto ? r : r / 2;
    return d * r / 2;
  }

  /**
   * Counts the values with d domain and r range values: (r+1)^d partial functions or r^d total
   * ones, (d+1)^r or d^r injections likewise, and 2^(d*r) relations. Further properties are not
   * counted, so the result is an upper bound. Overflow wraps, as in Type.pow.
   */
  public long numValues(Scope s)
  {
    long d = dom.numValues(s);
    long r = ran.numValues(s);
    if (function)
      return pow(total ? r : r + 1, (int) d);
    if (injection)
      return pow(onto ? d : d + 1, (int) r);
    return pow(2, (int) (d * r));
  }

  /**
   * Prints like the declaration: the prefixes tot, inj and suj, then "D +> R" for a function or
   * "D <-> R" otherwise, with "?" for an unknown side.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    if (total)
      sb.append("tot ");
    if (injection)
      sb.append("inj ");
    if (onto)
      sb.append("suj ");
    sb.append(dom == null ? "?" : dom.toString());
    sb.append(function ? " +> " : " <-> ");
    sb.append(ran == null ? "?" : ran.toString());
    return sb.toString();
  }

  /** Equivalent to a relation type (not a chain) with equivalent sides and the same properties. */
  public boolean equiv(Type other)
  {
    if (other == null || !other.isRelation() || other.isChain())
      return false;
    RelationType rt = (RelationType) other;
    if (!sameSide(dom, rt.domain()) || !sameSide(ran, rt.range()))
      return false;
    return function == rt.isFunction() && injection == rt.isInjection()
      && total == rt.isTotal() && onto == rt.isOnto();
  }

  private static boolean sameSide(ScalarType a, ScalarType b)
  {
    return a == b || (a != null && a.equiv(b));
  }

  /**
   * Includes a relation type whose sides the sides here include (an unknown side includes any)
   * and that has every property this one has: a partial type includes a total one, but not the
   * reverse.
   */
  public boolean includes(Type other)
  {
    if (other == null || !other.isRelation())
      return false;
    RelationType rt = (RelationType) other;
    if (dom != null && !dom.includes(rt.domain()))
      return false;
    if (ran != null && !ran.includes(rt.range()))
      return false;
    return (!function || rt.isFunction()) && (!injection || rt.isInjection())
      && (!total || rt.isTotal()) && (!onto || rt.isOnto());
  }

  /** True for an equivalent type or a type either side uses. */
  public boolean usesType(Type t)
  {
    return equiv(t) || (dom != null && dom.usesType(t)) || (ran != null && ran.usesType(t));
  }
}
