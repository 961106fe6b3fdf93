/*
 * Computes the intersection of two set values into a target set when evaluated.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

class SetInter extends CompCommand
{
  SetValue v;
  SetValue l;
  SetValue r;

  SetInter (Value target, Value left, Value right, String comment)
  {
    super(comment);
    v = (SetValue)target;
    l = (SetValue)left;
    r = (SetValue)right;
  }
  
  void evaluate()
  {
    // Reads l and r at evaluation time, not construction, so the result reflects their current
    // contents.
    l.intersect(r,v);
  }

  public String toString()
  {
    return super.toString() + "SInter " +
      v.getDescr()+"  "+
      l.getDescr()+","+
      r.getDescr()+Computation.linesep;
  }
}
