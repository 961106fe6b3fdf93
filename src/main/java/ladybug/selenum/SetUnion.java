/*
 * Computes the union of two set values into a target set when evaluated.
 */
package ladybug.selenum;

import ladybug.engine.SetValue;
import ladybug.engine.Value;

class SetUnion extends CompCommand
{
  SetValue v;
  SetValue l;
  SetValue r;

  SetUnion (Value target, Value left, Value right, String comment)
  {
    super(comment);
    v = (SetValue)target;
    l = (SetValue)left;
    r = (SetValue)right;
  }
  
  void evaluate()
  {
    // The result goes into v; l and r are read at each evaluation, so later changes to them show
    // up.
    l.union(r,v);
  }

  
  public String toString()
  {
    return super.toString() + "SUnion " +
      v.getDescr()+"  "+
      l.getDescr()+","+
      r.getDescr()+Computation.linesep;
  }
}
