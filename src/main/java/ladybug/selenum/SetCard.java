/*
 * Writes the size of a set into a scalar target each time the command is evaluated. The casts in
 * the constructor fail at once if the target is not a scalar or the child is not a set.
 */
package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

/** A command computing the cardinality of a set. */
class SetCard extends CompCommand {
  SetValue ch;
  ScalarValue v;

  SetCard(Value target, Value child, String comment) {
    super(comment);
    v = (ScalarValue)target;
    ch = (SetValue)child;
  }

  void evaluate() {
    ch.card(v);
  }

  public String toString() {
    return super.toString() + "SCard " + v.getDescr() + "  " +
      ch.getDescr() + Computation.linesep;
  }
}
