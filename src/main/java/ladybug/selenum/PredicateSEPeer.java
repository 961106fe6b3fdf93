package ladybug.selenum;

import ladybug.engine.BadPeerClass;
import ladybug.engine.PredicatePeer;
import ladybug.parse.sym;

/**
 * A Peer for predicates over a candidate frontend ladybug.
 */
public class PredicateSEPeer
    extends PredicatePeer
    implements FormulaCompiler {
  /**
   * basic constructor
   */
  public PredicateSEPeer() throws BadPeerClass {}


  /**
   * Create a new VariableSet of all variables on which the interpretation
   * of the formula they appear in depends
   *
   * @param env ExecEnv
   * @return VariableSet
   */
  public VariableSet varSet(ExecEnv env) {
    // Depends on the variables of the source formula under the current schema.
    return new VariableSet(env,
                               getSource().vars(
                                   env.solver().getController().getSchema()));
  }


  /**
   * Creates a Tester that can run on an ExecEnv.
   * @param env ExecEnv
   * @return Tester
   */
  public Tester compile(ExecEnv env) {
    TermCompiler chl = (TermCompiler) child;
    VariableSet vset = chl.varSet(env);
    Tester t = new Tester(env, vset);
    // The child's computation is fetched once, so whichever check is chosen reads this same term
    // value.
    Computation ch = env.termValue(chl);
    String comment = getSource().toString();

    // Each listed symbol code adds one check. Any other code returns the Tester with no check
    // added.
    switch (op.symbol) {
      case sym.ONE:
        t.checkOne(ch, isNegated(), comment);
        break;

      case sym.FUN:
        t.checkFunc(ch, isNegated(), comment);
        break;

      case sym.INJ:
        t.checkInj(ch, isNegated(), comment);
        break;

      case sym.TOT:
        t.checkTotal(ch, isNegated(), comment);
        break;

      case sym.SUJ:
        t.checkSuj(ch, isNegated(), comment);
        break;

      case sym.SEQ:
        t.checkChain(ch, isNegated(), comment);
        break;
    }

    return t;
  }
}
