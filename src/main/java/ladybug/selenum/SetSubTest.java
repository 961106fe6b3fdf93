/*
 * Tests whether the right set contains the left one, optionally negated, as a test command.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

class SetSubTest extends TestCommand
{
  SetValue l;
  SetValue r;
  boolean n;

  SetSubTest (Value left, Value right, VariableSet vset, boolean neg)
  {
    super(vset);
    l = (SetValue)left;
    r = (SetValue)right;
    n = neg;
  }

  VariableSet test(ExecEnv env)
  {
    // The receiver is r, so l is the candidate subset; with n set, a non-containing r returns
    // null.
    if (n ^ r.contains(l))
      return null;
    return vset;
  }

  public String toString()
  {
    return (n?"not ":"") + "SSub  " +
      l.getDescr()+","+
      r.getDescr()+" "+
      vset.toString() + Tester.linesep;
  }
}
