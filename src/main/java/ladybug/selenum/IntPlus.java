/*
 * Evaluates an integer addition of two scalar values into a target value.
 */
package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.Value;

/**
 * Run-time execution code for IPlus
 */
class IntPlus extends CompCommand {
  ScalarValue v;
  ScalarValue l;
  ScalarValue r;

  IntPlus(Value target, Value left, Value right, String comment) {
    super(comment);
    v = (ScalarValue)target;
    l = (ScalarValue) left;
    r = (ScalarValue) right;
  }

  void evaluate() {
    // ScalarValue.plus writes the sum of l and r into v rather than returning a new value.
    l.plus(r,v);
  }

  public String toString() {
    return super.toString() + "IPlus " + v.getDescr() + "  " +
      l.getDescr()  + "," +
      r.getDescr()  + Computation.linesep;
  }
}
