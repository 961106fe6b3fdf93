/*
 * A strict less-than test between two scalar values, with an optional negation, returning null or
 * the stored variable set and printing as a ScLT line.
 */
package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.Value;

class ScalarLTTest extends TestCommand {
   ScalarValue left;
   ScalarValue right;
   boolean negated;


   ScalarLTTest (Value left, Value right,
                 VariableSet vset, boolean neg) {
      super(vset);
      this.left = (ScalarValue) left;
      this.right = (ScalarValue) right;
      negated = neg;
   }


   VariableSet test (ExecEnv env) {
      // Null results exactly when lessThan and the negation flag differ, e.g. lessThan false with
      // negated true gives true and returns null.
      if (negated ^ left.lessThan(right))
         return null;

      return vset;
   }


   public String toString () {
      return ((negated) ? "not " : "") +
             "ScLT  " +
             left.getDescr() + "," + right.getDescr() + " " +
             vset.toString() + Tester.linesep;
   }

}
