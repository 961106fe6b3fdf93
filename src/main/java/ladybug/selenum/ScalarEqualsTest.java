/*
 * An equality test between two scalar values, with an optional negation, returning null or the
 * stored variable set and printing as a ScEq line.
 */
package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.Value;

class ScalarEqualsTest extends TestCommand {
   ScalarValue left;
   ScalarValue right;
   boolean negated;


   ScalarEqualsTest (Value left, Value right,
                     VariableSet vset, boolean neg) {
      super(vset);
      this.left = (ScalarValue) left;
      this.right = (ScalarValue) right;
      negated = neg;
   }


   VariableSet test (ExecEnv env) {
      // Null results exactly when equality and the negation flag differ: equal values with negated
      // false, or unequal values with negated true.
      if (negated ^ left.equals(right))
         return null;

      return vset;
   }


   public String toString () {
      return ((negated) ? "not " : "") +
             "ScEq  " +
             left.getDescr() + "," + right.getDescr() + " " +
             vset.toString() + Tester.linesep;
   }

}
