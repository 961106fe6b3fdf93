/*
 * A computation step whose evaluation calls the tail operation on the relation with the scalar as
 * argument, and which prints as an RTail line naming both operands.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Value;
import ladybug.engine.ValueError;

class RelTail extends CompCommand {
   RelationValue child;
   ScalarValue target;


   /**
    * The target comes first here; the casts throw ClassCastException unless it is a scalar and the
    * child is a relation.
    */
   RelTail (Value target, Value child, String comment) {
      super(comment);
      this.target = (ScalarValue) target;
      this.child = (RelationValue) child;
   }


   void evaluate () throws ValueError {
      child.tail(target);
   }


   public String toString () {
      return super.toString() +
             "RTail " + target.getDescr() + "  " +
             child.getDescr() + Computation.linesep;
   }

}
