package ladybug.selenum;

import ladybug.engine.EmptyTermPeer;
import ladybug.engine.Value;

/**
 * SE peer of the empty set or relation.
 */
public class EmptyTermSEPeer extends EmptyTermPeer implements TermCompiler
{
  /** Builds from TermPeer.peerSource, as Term.createPeer requires. */
  public EmptyTermSEPeer()
  {
    super();
  }

  /** The empty term depends on no variable. */
  public VariableSet varSet(ExecEnv env)
  {
    return new VariableSet(env);
  }

  /**
   * A constant computation holding a fresh value of the term's type, which starts empty.
   */
  public Computation compile(ExecEnv env)
  {
    Value v = Value.createValue(getType(), env.getScope());
    return new Computation(env, v);
  }
}
