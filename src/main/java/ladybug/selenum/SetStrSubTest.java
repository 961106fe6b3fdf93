/*
 * Test command that checks r.containsPlus(l) for two set values, optionally negated.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

class SetStrSubTest extends TestCommand
{
  SetValue l;
  SetValue r;
  boolean n;

  SetStrSubTest (Value left, Value right, VariableSet vset, boolean neg)
  {
    super(vset);
    l = (SetValue)left;
    r = (SetValue)right;
    n = neg;
  }

  VariableSet test(ExecEnv env)
  {
    // Null means the test passes; XOR with n makes it pass when r.containsPlus(l) is false.
    if (n ^ r.containsPlus(l))
      return null;
    return vset;
  }

  public String toString()
  {
    return (n?"not ":"") + "SSSub  " +
      l.getDescr()+","+
      r.getDescr()+" "+
      vset.toString() + Tester.linesep;
  }
}
