/*
 * Tests during the search whether a scalar is an element of a set, with the sense optionally
 * inverted.
 */
package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

/** A test of whether a set contains a scalar element, optionally negated. */
class SetContainsTest extends TestCommand {
  SetValue l;
  ScalarValue r;
  boolean n;
  
  SetContainsTest(Value left, Value right, VariableSet vset, boolean neg) {
    super(vset);
    l = (SetValue)left;
    r = (ScalarValue)right;
    n = neg;
  }

  VariableSet test(ExecEnv env) {
    // XOR with n: with n false, membership gives null; with n true, absence gives null. In every
    // other case the test returns vset.
    if (n ^ l.hasElement(r))
      return null;
    return vset;
  }

  public String toString() {
    return ((n) ? "not " : "") + "SElem  " + l.getDescr() + "," +
      r.getDescr() + " " + vset.toString() + Tester.linesep;
  }
}
