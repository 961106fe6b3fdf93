/*
 * Computes the difference of two sets into a separate target set on each evaluation. Its listing
 * shows the target first, then the two operands.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

/** A command computing the difference of two sets. */
class SetDiff extends CompCommand {
  SetValue v;
  SetValue l;
  SetValue r;

  SetDiff(Value target, Value left, Value right, String comment) {
    super(comment);
    v = (SetValue)target;
    l = (SetValue)left;
    r = (SetValue)right;
  }

  void evaluate() {
    // Order matters here. The result is l minus r, and it is stored in v, not in either operand.
    l.diff(r, v);
  }

  public String toString() {
    return super.toString() + "SDiff " + v.getDescr() + "  " +
      l.getDescr() + "," + r.getDescr() +  Computation.linesep;
  }
}
