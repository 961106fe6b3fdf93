package ladybug.selenum;

import ladybug.engine.IdTermPeer;
import ladybug.engine.RelationValue;
import ladybug.parse.RelationType;

/**
 * A Peer for candidate frontend Terms.
 */
public class IdTermSEPeer extends IdTermPeer
implements TermCompiler {

  /**
   * Create a new VariableSet of all variables on which the interpretation
   * of the formula they appear in depends
   *
   * @param env ExecEnv
   * @return VariableSet
   */
  public VariableSet varSet(ExecEnv env) {
    // Built without variables, since the identity relation depends only on the domain.
    return new VariableSet(env);
  }


  /**
   * Creates a Computation that builds a constant identity relation.
   * @param env ExecEnv
   * @return Computation
   */
  public Computation compile(ExecEnv env) {
    RelationType rtype = (RelationType) getType();
    int size = (int) rtype.domain().numValues(env.getScope());
    RelationValue v = new RelationValue(rtype, env.getScope());
    // Each element maps to itself; a domain of size 3 gives {0->0, 1->1, 2->2}. The size is fixed
    // from the scope at compile time.
    for (int i = 0; i < size; i++)
      v.addMapping(i, i);
    return new Computation(env, v);
  }

}
