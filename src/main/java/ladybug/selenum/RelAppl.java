/*
 * Applies a relation value to a scalar argument and stores the scalar result in a target value.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Value;
import ladybug.engine.ValueError;

/**
 * Run-time execution code for Rapply
 */
class RelAppl extends CompCommand {
  ScalarValue v;
  ScalarValue r;
  RelationValue l;

  RelAppl(Value target, Value left, Value right, String comment) {
    super(comment);
    v = (ScalarValue)target;
    l = (RelationValue) left;
    r = (ScalarValue) right;
  }

  void evaluate() throws ValueError {
    // RelationValue.apply writes into v and may throw ValueError, which evaluate passes on to its
    // caller.
    l.apply(r,v);
  }

  public String toString() {
    return super.toString() + "RApply " + v.getDescr() + "  " +
      l.getDescr()  + "," +
      r.getDescr()  + Computation.linesep;
  }
}
