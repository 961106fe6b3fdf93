/*
 * Compiles a relation display into a Computation that first clears the result relation and then
 * adds one mapping per maplet, in maplet order, from the from-term's value to the to-term's value;
 * varSet collects the source's variables.
 */
package ladybug.selenum;

import java.util.Enumeration;

import ladybug.engine.BadPeerClass;
import ladybug.engine.MapletPeer;
import ladybug.engine.RelDisplayPeer;

public class RelDisplaySEPeer extends RelDisplayPeer implements TermCompiler {

  public RelDisplaySEPeer() throws BadPeerClass {
    super();
  }

  public VariableSet varSet(ExecEnv env) {
    return new VariableSet(env, getSource().vars());
  }

  public Computation compile(ExecEnv env) {
    Computation    c = new Computation(env, getType(), env.getScope());
    MapletPeer     m;
    Enumeration e = maplets();

    c.doRelClear("Init "+getSource().toString());

    while(e.hasMoreElements()) {
      m = (MapletPeer) e.nextElement();
      c.addMapping(env.termValue((TermCompiler) m.from()), 
		   env.termValue((TermCompiler) m.to()), 
		   "Add "+m.toString());
    }
    return c;
  }
}
