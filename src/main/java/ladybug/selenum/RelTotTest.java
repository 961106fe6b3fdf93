/*
 * A test that checks whether a relation is total, with an optional negation, and answers with
 * either null or the stored variable set.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelTotTest extends TestCommand {
   RelationValue relation;
   boolean negated;


   RelTotTest (Value comp, VariableSet vset, boolean neg) {
      super(vset);
      relation = (RelationValue) comp;
      negated = neg;
   }


   VariableSet test (ExecEnv env) {
      // Returns null exactly when totality and the negation flag differ, e.g. a total relation
      // with negated false gives true and null.
      if (negated ^ relation.isTotal())
         return null;

      return vset;
   }


   public String toString () {
      return ((negated) ? "not " : "") +
             "RTot  " +
             relation.getDescr() + " " +
             vset.toString() +
             Tester.linesep;
   }

}
