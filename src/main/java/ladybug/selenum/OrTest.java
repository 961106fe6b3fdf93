/*
 * Combines several testers, returning null if any returns null and otherwise the union of their
 * variable sets.
 */
package ladybug.selenum;

class OrTest extends TestCommand {
  Tester[] _ors;
  VariableSet orVSet;

  OrTest(VariableSet vset, Tester[] ors, ExecEnv env) {
    super(vset);
    _ors = ors;
    orVSet = new VariableSet(env);
  }


  VariableSet test(ExecEnv env) {
    // orVSet is reused and cleared per call, so the returned set is the same object each time.
    orVSet.clear();
    for (int i=0; i<_ors.length; i++) {
      VariableSet vs = _ors[i].evaluate();
      if (vs == null) {
        return null;
      }
      else {
        orVSet.unionInPlace(vs);
      }
    }
    return orVSet;
  }

  public String toString() {
    return "Or  " + vset.toString() + java.util.Arrays.asList(_ors) + " " +
      Tester.linesep;
  }
}
