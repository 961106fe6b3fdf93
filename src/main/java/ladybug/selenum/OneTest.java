/*
 * Tests whether a set value has at most one element, optionally negated.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

// Check if c has at most one element
class OneTest extends TestCommand {
  SetValue c;
  boolean n;

  OneTest(Value comp, VariableSet vset, boolean neg) {
    super(vset);
    c = (SetValue)comp;
    n = neg;
  }

  VariableSet test(ExecEnv env) {
    // Because the check is card() <= 1, an empty set counts as passing before negation.
    if (n ^ (c.card() <= 1)) return null;
    return vset;
  }

  public String toString() {
    return (n ? "not " : "") + "SOne  " + c.getDescr() + " " +
      vset.toString() + Tester.linesep;
  }
}
