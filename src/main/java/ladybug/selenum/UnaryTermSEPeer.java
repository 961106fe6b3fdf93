package ladybug.selenum;

import ladybug.engine.BadPeerClass;
import ladybug.engine.UnaryTermPeer;
import ladybug.parse.sym;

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
    case sym.DOM:
      c.doDom(ch, comment);
      break;
    case sym.RAN:
      c.doRan(ch, comment);
      break;
    case sym.CLOSURE:
      c.doClosure(ch, comment);
      break;
    case sym.RCLOSURE:
      c.doReflClosure(ch, comment);
      break;
    case sym.INVERSE:
      c.doTranspose(ch, comment);
      break;
    case sym.CARD:
      c.doCard(ch, comment);
      break;
    case sym.FIRST:
      c.doHead(ch, comment);
      break;
    case sym.LAST:
      c.doTail(ch, comment);
      break;
    case sym.FUNCCAST:
      c.doFuncCast(ch, comment);
      break;
    }
    return c;
  }
}
