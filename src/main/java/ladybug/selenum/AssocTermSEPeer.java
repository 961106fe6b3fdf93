package ladybug.selenum;

import java.util.Enumeration;

import ladybug.engine.AssocTermPeer;
import ladybug.engine.BadPeerClass;
import ladybug.engine.TermPeer;
import ladybug.parse.RelationType;
import ladybug.parse.Type;
import ladybug.parse.sym;

/**
 * SE peer of an n-ary term over an associative operator: U, &, ; or +.
 */
public class AssocTermSEPeer extends AssocTermPeer implements TermCompiler
{
  /** Builds from TermPeer.peerSource, as Term.createPeer requires. */
  public AssocTermSEPeer() throws BadPeerClass
  {
    super();
  }

  public VariableSet varSet(ExecEnv env)
  {
    return new VariableSet(env, getSource().vars());
  }

  /**
   * Folds the operands from the left. Each partial result but the last goes into a value of its
   * own, whose commands are appended to the returned computation ahead of the final step. For
   * relations the partial results are plain relations, since only the whole term is known to
   * be a function when its type says so.
   */
  public Computation compile(ExecEnv env)
  {
    Computation c = new Computation(env, getType(), env.getScope());
    String comment = getSource().toString();
    boolean isSet = getType().isSet();
    Enumeration e = operands();
    TermPeer firstOp = (TermPeer) e.nextElement();
    Computation acc = env.termValue((TermCompiler) firstOp);

    while (e.hasMoreElements()) {
      TermPeer next = (TermPeer) e.nextElement();
      Computation r = env.termValue((TermCompiler) next);
      Computation step;
      if (!e.hasMoreElements())
        step = c;
      else
        step = new Computation(env, partialType(firstOp, next), env.getScope());

      switch (op.symbol) {
      case sym.UNION:
        if (isSet)
          step.doSetUnion(acc, r, comment);
        else step.doRelUnion(acc, r, comment);
        break;
      case sym.INTER:
        if (isSet)
          step.doSetInter(acc, r, comment);
        else step.doRelInter(acc, r, comment);
        break;
      case sym.COMPOSE:
        step.doCompose(acc, r, comment);
        break;
      case sym.PLUS:
        step.doPlus(acc, r, comment);
        break;
      }
      if (step != c)
        c.append(step);
      acc = step;
    }
    return c;
  }

  /**
   * The type of the partial result from the first operand up to next: the term's own type for
   * sets and integers, and otherwise a plain relation with the term's domain and range, or for
   * ; from the first operand's domain to next's range.
   */
  private Type partialType(TermPeer firstOp, TermPeer next)
  {
    if (!getType().isRelation())
      return getType();
    RelationType t = (RelationType) getType();
    if (op.symbol != sym.COMPOSE)
      return new RelationType(t.domain(), t.range());
    return new RelationType(((RelationType) firstOp.getType()).domain(),
                            ((RelationType) next.getType()).range());
  }
}
