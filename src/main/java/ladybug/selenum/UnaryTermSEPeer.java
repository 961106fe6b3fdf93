package ladybug.selenum;

import ladybug.engine.BadPeerClass;
import ladybug.engine.UnaryTermPeer;

/**
 * SE peer of a unary term: dom, ran, closures, inverse, cardinality, first, last and (func).
 */
public class UnaryTermSEPeer extends UnaryTermPeer implements TermCompiler
{
  /** Builds from TermPeer.peerSource, as Term.createPeer requires. */
  public UnaryTermSEPeer() throws BadPeerClass
  {
    super();
  }

  public VariableSet varSet(ExecEnv env)
  {
    return new VariableSet(env, getSource().vars());
  }

  /**
   * Fetches the operand's computation and applies the operator chosen by op.symbol. The
   * predicate operators (one, fun, inj, tot, suj, seq) and not are formulas, not terms, so they
   * have no case here.
   */
  public Computation compile(ExecEnv env)
  {
    Computation c = new Computation(env, getType(), env.getScope());
    Computation ch = env.termValue((TermCompiler) child);
    String comment = getSource().toString();

    switch (op.symbol) {
    case 47: // dom
      c.doDom(ch, comment);
      break;
    case 48: // ran
      c.doRan(ch, comment);
      break;
    case 45: // +
      c.doClosure(ch, comment);
      break;
    case 46: // *
      c.doReflClosure(ch, comment);
      break;
    case 44: // ~
      c.doTranspose(ch, comment);
      break;
    case 65: // #
      c.doCard(ch, comment);
      break;
    case 60: // first
      c.doHead(ch, comment);
      break;
    case 61: // last
      c.doTail(ch, comment);
      break;
    case 73: // (func)
      c.doFuncCast(ch, comment);
      break;
    }
    return c;
  }
}
