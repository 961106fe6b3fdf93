package ladybug.selenum;

import ladybug.engine.ScalarConstPeer;
import ladybug.engine.ScalarValue;
import ladybug.engine.Value;
import ladybug.parse.ScalarType;

/**
 * This is a Peer class for ScalarConstants.  It provides command
 * compilation for SE type methods.
 */


public class ScalarConstSEPeer extends ScalarConstPeer
                               implements TermCompiler {
   /**
    * Constructs an SE VariableSet.
    */
   public VariableSet varSet (ExecEnv env) {
      // The VariableSet is built from env only; nothing from this constant is added to it.
      return new VariableSet(env);
   }


   /**
    * Returns a Computation pre-loaded with this scalar constant value.
    *
    * @param   env  The ExecEnv in which this evaluation takes place.
    * @return  Computation holding this constant value.
    */
   public Computation compile (ExecEnv env) {
      // A new ScalarValue is built on each compile, so every Computation gets its own value
      // object.
      Value v = new ScalarValue((ScalarType) getType(), env.getScope(),
                                getValue());
      return new Computation(env, v);
   }

}
