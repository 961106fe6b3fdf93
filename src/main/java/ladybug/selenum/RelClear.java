package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Clears a relation -- mapping no elements of domain to any
 * elements in the range.
 */
class RelClear extends CompCommand {

  RelationValue v;

  RelClear(Value target, String comment) {
    super(comment);
    v = (RelationValue) target;
  }

  /**
   * Clears v in place, so every other holder of this value object sees the empty relation.
   */
  void evaluate() {
    v.init();
  }

  public String toString() {
    return (super.toString()+ "RClear "+v.getDescr()+Computation.linesep);
  }

}
