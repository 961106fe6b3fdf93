package ladybug.selenum;

import ladybug.engine.RelOrFuncValue;
import ladybug.engine.SetValue;
import ladybug.engine.UnivTermPeer;
import ladybug.engine.Value;

/**
 * SE peer of the universal set (or relation) of a type.
 */
public class UnivTermSEPeer extends UnivTermPeer implements TermCompiler
{
  /** Builds from TermPeer.peerSource, as Term.createPeer requires. */
  public UnivTermSEPeer()
  {
    super();
  }

  /** The universal term depends on no variable. */
  public VariableSet varSet(ExecEnv env)
  {
    return new VariableSet(env);
  }

  /**
   * A constant computation holding every element of the type in the current scope: the full
   * set, or for a relation type every pair.
   */
  public Computation compile(ExecEnv env)
  {
    Value v = Value.createValue(getType(), env.getScope());
    if (v instanceof SetValue) {
      ((SetValue) v).fullSet();
    }
    else {
      RelOrFuncValue r = (RelOrFuncValue) v;
      for (int i = 0; i < r.domainMax(); i++)
        for (int j = 0; j < r.rangeMax(); j++)
          r.addMapping(i, j);
    }
    return new Computation(env, v);
  }
}
