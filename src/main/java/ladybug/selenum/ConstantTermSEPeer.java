package ladybug.selenum;

import ladybug.engine.ConstantTermPeer;

/**
 * SE peer of a constant term: its computation holds the constant value.
 */
public class ConstantTermSEPeer extends ConstantTermPeer implements TermCompiler
{
  /** Builds from TermPeer.peerSource, as Term.createPeer requires. */
  public ConstantTermSEPeer()
  {
    super();
  }

  /** A constant depends on no variable. */
  public VariableSet varSet(ExecEnv env)
  {
    return new VariableSet(env);
  }

  public Computation compile(ExecEnv env)
  {
    return new Computation(env, getValue());
  }
}
