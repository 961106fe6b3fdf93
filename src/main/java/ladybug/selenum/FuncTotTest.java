/*
 * Tests whether a function value is total, optionally negated.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.Value;

// Check if c is a total function
class FuncTotTest extends TestCommand {
  FunctionValue c;
  boolean n;

  FuncTotTest(Value comp, VariableSet vset, boolean neg) {
    super(vset);
    c = (FunctionValue)comp;
    n = neg;
  }

  VariableSet test(ExecEnv env) {
    // Returns null when the negation flag differs from the totality result, otherwise the variable
    // set.
    if (n ^ c.isTotal()) return null;
    return vset;
  }

  public String toString() {
    return (n ? "not " : "") + "FTot  " + c.getDescr() + " " +
      vset.toString() + Tester.linesep;
  }
}
