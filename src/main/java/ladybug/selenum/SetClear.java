/*
 * Resets one set value to its initial contents on each evaluation. A target that is not a set
 * fails at construction, through the cast.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

/** A command clearing a set value. */
class SetClear extends CompCommand {
  SetValue v;

  SetClear(Value target, String comment) {
    super(comment);
    v = (SetValue)target;
  }

  void evaluate() {
    v.init();
  }

  public String toString() {
    return super.toString() + "SClear " + v.getDescr() +
      Computation.linesep;
  }
}
