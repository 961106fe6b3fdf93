/*
 * Evaluates an integer subtraction of two scalar values into a target value.
 */
package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.Value;

/**
 * Run-time execution code for IMinus
 */
class IntMinus extends CompCommand {
  ScalarValue v;
  ScalarValue l;
  ScalarValue r;

  IntMinus(Value target, Value left, Value right, String comment) {
    super(comment);
    v = (ScalarValue)target;
    l = (ScalarValue) left;
    r = (ScalarValue) right;
  }

  void evaluate() {
    // ScalarValue.minus writes l minus r into v rather than returning a new value.
    l.minus(r,v);
  }

  public String toString() {
    return super.toString() + "IMinus " + v.getDescr() + "  " +
      l.getDescr()  + "," +
      r.getDescr()  + Computation.linesep;
  }
}
