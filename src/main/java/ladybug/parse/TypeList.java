/*
 * Keeps Types in insertion order and skips repeats, judged by Vector.contains, that is by equals.
 * merge builds a new list from a copy of this one plus the argument's unseen types, leaving both
 * source lists unchanged.
 */
package ladybug.parse;

import java.util.Enumeration;
import java.util.Vector;

/**
 * TypeLists hold lists of Types, such as the types of formal parameters
 */
public class TypeList
{
  public TypeList()
  {
  }
  
  public TypeList(Type t)
  {
    _types.addElement(t);
  }
    
  public TypeList copy()
  {
    TypeList tl = new TypeList();
    tl._types = (Vector)_types.clone();
    return tl;
  }
  
  public Enumeration elements()
  {
    return _types.elements();
  }
  
  public int size()
  {
    return _types.size();
  }
  
  public boolean contains(Type t)
  {
    return _types.contains(t);
  }
  
  public void addType(Type t)
  {
    if (!_types.contains(t)) {
      _types.addElement(t);
    }
  }
  
  public TypeList merge(TypeList others)
  {
    TypeList newTL = copy();
    Enumeration e = others.elements();
    while (e.hasMoreElements()) {
      Type t = (Type)e.nextElement();
      // addType checks newTL again, so a type repeated within others is added only once.
      if (!_types.contains(t)) newTL.addType(t);
    }
    return newTL;
  }
    
  private Vector _types = new Vector();
}
