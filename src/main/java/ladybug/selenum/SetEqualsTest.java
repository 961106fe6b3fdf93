/*
 * Tests two set values for equality, optionally negated, as a test command.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

class SetEqualsTest extends TestCommand
{
  SetValue l;
  SetValue r;
  boolean n;
  
  SetEqualsTest(Value left, Value right, VariableSet vset, boolean neg)
  {
    super(vset);
    l = (SetValue)left;
    r = (SetValue)right;
    n = neg;
  }
  
  VariableSet test(ExecEnv env)
  {
    // With n set, XOR inverts the check: unequal sets then return null and equal ones return vset.
    if (n ^ l.equals(r))
      return null;
    return vset;
  }

  public String toString()
  {
    return (n?"not ":"") + "SEq  "+
      l.getDescr()+","+
      r.getDescr()+" "+
      vset.toString() + Tester.linesep;
  }
}
