/*
 * Pairs a source term with a target term, written "from->to", with a location spanning both.
 * Variables, terms and constraints are unions of both ends, and copy, rename and prime apply to
 * each end to build a new maplet.
 */
package ladybug.parse;

/**
 * A single maplet, a mapping from an element in some domain to an element
 * in some range.
 */
public class Maplet extends SourceObject {

  public Maplet (Term f, Term t) {
    super(f.getLocation().merge(t.getLocation()));
    _from = f;  _to = t;
  }

  public Term from () {  return _from;  }
  public Term to () {  return _to;  }

  public String toString () {
    return from().toString() + "->" + to().toString();
  }

  public VariableList vars () {
    return from().vars().union(to().vars());
  }

  public TermList terms () {
    return from().terms().union(to().terms());
  }

  public FormulaList constraints () {
    return _from.constraints().union(_to.constraints());
  }

  public Maplet copy () {
    return new Maplet(_from.copy(), _to.copy());
  }

  public Maplet rename (Renaming r) {
    return new Maplet(_from.rename(r), _to.rename(r));
  }

  public boolean isPrimable () {
    // A maplet counts as primable or primed when either end is.
    return (from().isPrimable() || to().isPrimable());
  }
  public boolean isPrime () {
    return (from().isPrime() || to().isPrime());
  }
  public Maplet prime () {
    return new Maplet(_from.prime(), _to.prime());
  }

  public boolean equiv (Maplet other) {
    // Equivalence requires both ends to be equivalent, in order.
    return (from().equiv(other.from()) && to().equiv(other.to()));
  }

  private Term _from, _to;

}
