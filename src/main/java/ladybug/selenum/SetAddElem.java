package ladybug.selenum;

import ladybug.engine.ScalarValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

/**
 * Adds one element to a set; used to build set displays after a SetClear.
 */
class SetAddElem extends CompCommand
{
  SetValue v;
  ScalarValue e;

  SetAddElem (Value target, Value elem, String comment)
  {
    super(comment);
    v = (SetValue)target;
    e = (ScalarValue)elem;
  }

  void evaluate()
  {
    // The element is read by reference, so each call adds its current value.
    v.addElement(e);
  }

  public String toString()
  {
    return super.toString() + "SAddElem " +
      v.getDescr()+"  "+
      e.getDescr()+Computation.linesep;
  }
}
