package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.LadyBug;
import ladybug.engine.RelationValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.engine.ValueError;
import ladybug.parse.RelationType;
import ladybug.parse.Tree;
import ladybug.parse.Type;

/**
 * A straight-line program of CompCommands (linked through CompCommand.next) that writes one
 * target Value. The builders pick each command from the runtime classes of the operand values.
 * Most relation commands take RelationValues only, so a FunctionValue operand is first copied
 * into a relation, and a function target is written through a relation that is then cast into
 * it.
 */
public class Computation
{
  /** Line separator used by the command listings. */
  static String linesep = Tree.linesep();

  private ExecEnv env;
  private Value value;
  private CompCommand first = null;
  private CompCommand last = null;
  /** Relation that relation steps write when the target is a function; see relTarget. */
  private RelationValue relView = null;

  /**
   * Creates a computation with a fresh target value of the given type.
   */
  public Computation(ExecEnv env, Type type, Scope scope)
  {
    this(env, Value.createValue(type, scope));
  }

  /**
   * Creates a computation whose target is the given value; with no commands it is a constant.
   */
  public Computation(ExecEnv env, Value v)
  {
    this.env = env;
    value = v;
  }

  /**
   * The target value that the commands write.
   */
  public Value value()
  {
    return value;
  }

  /**
   * Runs the commands in order, logging each under "Debug computations". A ValueError (an
   * undefined application, a non-function cast, ...) makes the current assignment invalid.
   */
  public void evaluate() throws InvalidAssignment
  {
    boolean debug = env.solver().debugComps;
    try {
      for (CompCommand c = first; c != null; c = c.next) {
        if (debug)
          LadyBug.logMessage("Computing " + c.toString().trim());
        c.evaluate();
      }
    } catch (ValueError e) {
      throw new InvalidAssignment(e.getMessage());
    }
  }

  /**
   * Links the commands of other after this computation's commands. They are linked, not
   * copied, so other must not be extended or evaluated on its own afterwards.
   */
  void append(Computation other)
  {
    if (other.first == null)
      return;
    if (first == null)
      first = other.first;
    else
      last.next = other.first;
    last = other.last;
  }

  /** The command listing, one command per line. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (CompCommand c = first; c != null; c = c.next)
      sb.append(c.toString());
    return sb.toString();
  }

  private void add(CompCommand c)
  {
    if (first == null)
      first = c;
    else
      last.next = c;
    last = c;
  }

  private static RelationValue newRelation(FunctionValue f)
  {
    return new RelationValue(new RelationType(f.domainType(), f.rangeType()),
                             f.domainMax(), f.rangeMax());
  }

  /**
   * A RelationValue holding v: v itself, or for a function a relation that commands added here
   * refill from it on every evaluation.
   */
  private Value rel(Value v)
  {
    if (!(v instanceof FunctionValue))
      return v;
    RelationValue r = newRelation((FunctionValue) v);
    add(new RelClear(r, null));
    add(new RelFuncUnion(r, r, v, null));
    return r;
  }

  /**
   * Where a relation step writes: the target, or the relation standing in for a function
   * target, which finish then casts into it.
   */
  private Value relTarget()
  {
    if (!(value instanceof FunctionValue))
      return value;
    if (relView == null)
      relView = newRelation((FunctionValue) value);
    return relView;
  }

  private void finish(Value v)
  {
    if (v != value)
      add(new RelFuncCast(value, v, null));
  }

  // Integers

  void doPlus(Computation l, Computation r, String comment)
  {
    add(new IntPlus(value, l.value, r.value, comment));
  }

  void doMinus(Computation l, Computation r, String comment)
  {
    add(new IntMinus(value, l.value, r.value, comment));
  }

  // Sets

  void doSetUnion(Computation l, Computation r, String comment)
  {
    add(new SetUnion(value, l.value, r.value, comment));
  }

  void doSetInter(Computation l, Computation r, String comment)
  {
    add(new SetInter(value, l.value, r.value, comment));
  }

  void doSetDiff(Computation l, Computation r, String comment)
  {
    add(new SetDiff(value, l.value, r.value, comment));
  }

  /** Starts a set display: clears the target. */
  void doSetClear(String comment)
  {
    add(new SetClear(value, comment));
  }

  /** Adds the scalar value of elem to the set target. */
  void addElement(Computation elem, String comment)
  {
    add(new SetAddElem(value, elem.value, comment));
  }

  // Relations: l is always the relation, r the set for restrictions and images

  void doRelUnion(Computation l, Computation r, String comment)
  {
    Value lv = l.value;
    Value rv = r.value;
    // Union commutes, so a function goes on the right where RelFuncUnion takes it.
    if (lv instanceof FunctionValue) {
      lv = rv;
      rv = l.value;
    }
    lv = rel(lv);
    Value v = relTarget();
    if (rv instanceof FunctionValue)
      add(new RelFuncUnion(v, lv, rv, comment));
    else
      add(new RelRelUnion(v, lv, rv, comment));
    finish(v);
  }

  void doRelInter(Computation l, Computation r, String comment)
  {
    Value lv = rel(l.value);
    Value rv = rel(r.value);
    Value v = relTarget();
    add(new RelRelInter(v, lv, rv, comment));
    finish(v);
  }

  void doRelDiff(Computation l, Computation r, String comment)
  {
    Value lv = rel(l.value);
    Value v = relTarget();
    if (r.value instanceof FunctionValue)
      add(new RelFuncDiff(v, lv, r.value, comment));
    else
      add(new RelRelDiff(v, lv, r.value, comment));
    finish(v);
  }

  void doOverride(Computation l, Computation r, String comment)
  {
    Value lv = rel(l.value);
    Value v = relTarget();
    if (r.value instanceof FunctionValue)
      add(new RelFuncOverride(v, lv, r.value, comment));
    else
      add(new RelRelOverride(v, lv, r.value, comment));
    finish(v);
  }

  void doCompose(Computation l, Computation r, String comment)
  {
    Value lv = rel(l.value);
    Value v = relTarget();
    if (r.value instanceof FunctionValue)
      add(new RelFuncCompose(v, lv, r.value, comment));
    else
      add(new RelRelCompose(v, lv, r.value, comment));
    finish(v);
  }

  /** Relational image of the set r under l. */
  void doRelImage(Computation l, Computation r, String comment)
  {
    add(new RelImage(value, rel(l.value), r.value, comment));
  }

  /** Application of l to the scalar r; no unique image makes the assignment invalid. */
  void doFunAppl(Computation l, Computation r, String comment)
  {
    add(new RelAppl(value, rel(l.value), r.value, comment));
  }

  void doDomRestr(Computation l, Computation r, String comment)
  {
    Value lv = rel(l.value);
    Value v = relTarget();
    add(new RelDomRestr(v, lv, r.value, comment));
    finish(v);
  }

  void doNegDomRestr(Computation l, Computation r, String comment)
  {
    if (value instanceof FunctionValue && l.value instanceof FunctionValue) {
      add(new FuncNegDomRestr(value, l.value, r.value, comment));
      return;
    }
    Value lv = rel(l.value);
    Value v = relTarget();
    add(new RelNegDomRestr(v, lv, r.value, comment));
    finish(v);
  }

  void doRanRestr(Computation l, Computation r, String comment)
  {
    Value lv = rel(l.value);
    Value v = relTarget();
    add(new RelRanRestr(v, lv, r.value, comment));
    finish(v);
  }

  void doNegRanRestr(Computation l, Computation r, String comment)
  {
    if (value instanceof FunctionValue && l.value instanceof FunctionValue) {
      add(new FuncNegRanRestr(value, l.value, r.value, comment));
      return;
    }
    Value lv = rel(l.value);
    Value v = relTarget();
    add(new RelNegRanRestr(v, lv, r.value, comment));
    finish(v);
  }

  /** Starts a relation display: clears the target. */
  void doRelClear(String comment)
  {
    Value v = relTarget();
    add(new RelClear(v, comment));
    finish(v);
  }

  /** Adds the pair of the scalar values of from and to to the relation target. */
  void addMapping(Computation from, Computation to, String comment)
  {
    Value v = relTarget();
    add(new RelAddMapping(v, from.value, to.value, comment));
    finish(v);
  }

  // Unary operators

  void doDom(Computation ch, String comment)
  {
    add(new RelDom(value, rel(ch.value), comment));
  }

  void doRan(Computation ch, String comment)
  {
    add(new RelRan(value, rel(ch.value), comment));
  }

  /** Transitive closure. */
  void doClosure(Computation ch, String comment)
  {
    Value cv = rel(ch.value);
    Value v = relTarget();
    add(new RelClosure(v, cv, comment));
    finish(v);
  }

  /** Reflexive transitive closure. */
  void doReflClosure(Computation ch, String comment)
  {
    Value cv = rel(ch.value);
    Value v = relTarget();
    add(new RelRClosure(v, cv, comment));
    finish(v);
  }

  /** Inverse; into a function target it fails unless the operand is injective. */
  void doTranspose(Computation ch, String comment)
  {
    Value cv = rel(ch.value);
    if (value instanceof FunctionValue)
      add(new RelFuncTranspose(value, cv, comment));
    else
      add(new RelRelTranspose(value, cv, comment));
  }

  /** Cardinality of a set or a relation. */
  void doCard(Computation ch, String comment)
  {
    if (ch.value instanceof SetValue)
      add(new SetCard(value, ch.value, comment));
    else
      add(new RelCard(value, rel(ch.value), comment));
  }

  /** First element of a chain. */
  void doHead(Computation ch, String comment)
  {
    add(new RelHead(value, rel(ch.value), comment));
  }

  /** Last element of a chain. */
  void doTail(Computation ch, String comment)
  {
    add(new RelTail(value, rel(ch.value), comment));
  }

  /** The (func) cast; fails when the operand maps an element twice. */
  void doFuncCast(Computation ch, String comment)
  {
    add(new RelFuncCast(value, rel(ch.value), comment));
  }
}
