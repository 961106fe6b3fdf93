package ladybug.selenum;

import java.util.Enumeration;

import ladybug.engine.BadPeerClass;
import ladybug.engine.SetDisplayPeer;

/** A Selenum implementation of a the Set display parser structure
 */
public class SetDisplaySEPeer extends SetDisplayPeer implements TermCompiler
{
  /** Constructor for a peer satisfying the default constructor requirement.*/
  public SetDisplaySEPeer() throws BadPeerClass { }


  public VariableSet varSet(ExecEnv env) {
    // The variable set is taken from the source expression's variables.
    return new VariableSet(env, getSource().vars());
  }
  
  
  /** Compile the set display into a computation that builds the set.
   */
  public Computation compile(ExecEnv env) {
    Computation c = new Computation(env, getType(), env.getScope());
    Enumeration e = elements();

    // The set is cleared first so each evaluation rebuilds it from empty. The elements are then
    // added in enumeration order.
    c.doSetClear("Init " + getSource().toString()); // New Value
    while (e.hasMoreElements()) {
      TermCompiler tc = (TermCompiler)e.nextElement();
      c.addElement(env.termValue(tc), "Add " +
		   tc.getSource().toString());	
    }
    return c;
  }
}
