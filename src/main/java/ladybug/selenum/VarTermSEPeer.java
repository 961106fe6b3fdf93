package ladybug.selenum;

import ladybug.engine.VarTermPeer;

/**
 * SE peer of a variable reference: its computation is the variable's live value.
 */
public class VarTermSEPeer extends VarTermPeer implements TermCompiler
{
  /** Builds from TermPeer.peerSource, as Term.createPeer requires. */
  public VarTermSEPeer()
  {
    super();
  }

  public VariableSet varSet(ExecEnv env)
  {
    return new VariableSet(env, getSource().vars());
  }

  /**
   * A computation with no commands whose target is the value the generators write.
   */
  public Computation compile(ExecEnv env)
  {
    return new Computation(env, env.getVarValue(getVariable()));
  }
}
