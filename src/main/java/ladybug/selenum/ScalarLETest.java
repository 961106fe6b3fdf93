/*
 * A less-or-equal test between two scalar values, with an optional negation, returning null or the
 * stored variable set and printing as a ScLE line.
 */
package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.Value;

class ScalarLETest extends TestCommand {
   ScalarValue left;
   ScalarValue right;
   boolean negated;


   ScalarLETest (Value left, Value right,
                 VariableSet vset, boolean neg) {
      super(vset);
      this.left = (ScalarValue) left;
      this.right = (ScalarValue) right;
      negated = neg;
   }


   VariableSet test (ExecEnv env) {
      // Null results exactly when lessEqual and the negation flag differ, e.g. lessEqual true with
      // negated false gives true and returns null.
      if (negated ^ left.lessEqual(right))
         return null;

      return vset;
   }


   public String toString () {
      return ((negated) ? "not " : "") +
             "ScLE  " +
             left.getDescr() + "," + right.getDescr() + " " +
             vset.toString() + Tester.linesep;
   }

}
