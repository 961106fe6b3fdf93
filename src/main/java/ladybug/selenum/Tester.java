package ladybug.selenum;

import java.util.Hashtable;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.Tree;

/**
 * A conjunction of TestCommands (linked through TestCommand.next) over one VariableSet. The
 * check builders pick each test from the runtime classes of the operand values; a FunctionValue
 * where a test takes a RelationValue is first copied into a relation by an always-passing step.
 */
public class Tester
{
  /** Line separator used by the test listings. */
  static String linesep = Tree.linesep();

  private ExecEnv env;
  private VariableSet vset;
  private TestCommand first = null;
  private TestCommand last = null;
  private TestCommand failed = null;
  /** The level this tester runs at: the highest level of its variables. */
  private int level;
  /** Set on the disjuncts of an OrTest, which report their failing sets whole. */
  private boolean inner = false;
  /** Reused for the failing set returned by evaluate. */
  private VariableSet result;
  /** The source text of each test that has one, keyed by the test. */
  private Hashtable comments = new Hashtable();

  /**
   * Creates an empty tester, which passes; vset is given to the tests it builds.
   */
  public Tester(ExecEnv env, VariableSet vset)
  {
    this.env = env;
    this.vset = vset;
    level = vset.highestIndex();
    result = new VariableSet(env);
  }

  /**
   * Runs the tests in order and stops at the first failure.
   * @return null when all pass, otherwise the variable set of the failing test. A tester that is
   * not a disjunct leaves out its own level, so the set holds only the earlier levels to blame,
   * as the backjumping in Search needs (a level's conflict set must hold only lower levels)
   */
  public VariableSet evaluate()
  {
    for (TestCommand t = first; t != null; t = t.next) {
      VariableSet vs = t.test(env);
      if (vs != null) {
        failed = t;
        if (inner || level < 0)
          return vs;
        result.clear();
        result.unionInPlace(vs);
        result.removeIndexInPlace(level);
        return result;
      }
    }
    return null;
  }

  /**
   * The source text and listing of the test that failed last.
   */
  public String failedTest()
  {
    if (failed == null)
      return "";
    return text(failed);
  }

  /**
   * Adds copies of the tests of other after these, so this tester also requires other.
   * @return this tester
   */
  public Tester and(Tester other)
  {
    for (TestCommand t = other.first; t != null; t = t.next) {
      add(t.copy(), (String) other.comments.get(t));
    }
    return this;
  }

  /**
   * Makes this tester pass when it or other passes. An empty tester is taken as the start of a
   * disjunction and becomes other; a tester that is a single disjunction gets other as one more
   * disjunct.
   * @return this tester
   */
  public Tester or(Tester other)
  {
    if (first == null)
      return and(other);
    Tester[] ors;
    if (first == last && first instanceof OrTest) {
      Tester[] old = ((OrTest) first)._ors;
      ors = new Tester[old.length + 1];
      System.arraycopy(old, 0, ors, 0, old.length);
    } else {
      Tester left = new Tester(env, vset);
      left.and(this);
      left.inner = true;
      ors = new Tester[2];
      ors[0] = left;
    }
    ors[ors.length - 1] = other;
    other.inner = true;
    first = last = null;
    comments.clear();
    add(new OrTest(vset, ors, env), null);
    return this;
  }

  /** The test listing, each test after its source text. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (TestCommand t = first; t != null; t = t.next)
      sb.append(text(t));
    return sb.toString();
  }

  private String text(TestCommand t)
  {
    Object c = comments.get(t);
    if (c == null)
      return t.toString();
    return "  // " + c + linesep + "  " + t.toString();
  }

  private void add(TestCommand t, String comment)
  {
    t.next = null;
    if (first == null)
      first = t;
    else
      last.next = t;
    last = t;
    if (comment != null)
      comments.put(t, comment);
  }

  /**
   * A RelationValue holding v: v itself, or for a function a relation refilled from it by a
   * step added here.
   */
  private Value rel(Value v)
  {
    if (!(v instanceof FunctionValue))
      return v;
    FunctionValue f = (FunctionValue) v;
    RelationValue r = new RelationValue(new RelationType(f.domainType(), f.rangeType()),
                                        f.domainMax(), f.rangeMax());
    add(new FuncToRel(r, f, vset), null);
    return r;
  }

  // Sets

  void checkSetSubset(Computation l, Computation r, boolean negated, String comment)
  {
    add(new SetSubTest(l.value(), r.value(), vset, negated), comment);
  }

  void checkSetStrSubset(Computation l, Computation r, boolean negated, String comment)
  {
    add(new SetStrSubTest(l.value(), r.value(), vset, negated), comment);
  }

  void checkSetEqual(Computation l, Computation r, boolean negated, String comment)
  {
    add(new SetEqualsTest(l.value(), r.value(), vset, negated), comment);
  }

  /** Membership of the scalar elem in set. */
  void checkElement(Computation set, Computation elem, boolean negated, String comment)
  {
    add(new SetContainsTest(set.value(), elem.value(), vset, negated), comment);
  }

  /** At most one element. */
  void checkOne(Computation ch, boolean negated, String comment)
  {
    add(new OneTest(ch.value(), vset, negated), comment);
  }

  // Relations

  void checkRelSubset(Computation l, Computation r, boolean negated, String comment)
  {
    Value lv = rel(l.value());
    if (r.value() instanceof FunctionValue)
      add(new RelFuncSubTest(lv, r.value(), vset, negated), comment);
    else
      add(new RelRelSubTest(lv, r.value(), vset, negated), comment);
  }

  void checkRelStrSubset(Computation l, Computation r, boolean negated, String comment)
  {
    Value lv = rel(l.value());
    if (r.value() instanceof FunctionValue)
      add(new RelFuncStrSubTest(lv, r.value(), vset, negated), comment);
    else
      add(new RelRelStrSubTest(lv, r.value(), vset, negated), comment);
  }

  void checkRelEqual(Computation l, Computation r, boolean negated, String comment)
  {
    Value lv = rel(l.value());
    Value rv = rel(r.value());
    add(new RelRelEqualsTest(lv, rv, vset, negated), comment);
  }

  void checkFunc(Computation ch, boolean negated, String comment)
  {
    add(new RelFuncTest(rel(ch.value()), vset, negated), comment);
  }

  void checkInj(Computation ch, boolean negated, String comment)
  {
    if (ch.value() instanceof FunctionValue)
      add(new FuncInjTest(ch.value(), vset, negated), comment);
    else
      add(new RelInjTest(ch.value(), vset, negated), comment);
  }

  void checkTotal(Computation ch, boolean negated, String comment)
  {
    if (ch.value() instanceof FunctionValue)
      add(new FuncTotTest(ch.value(), vset, negated), comment);
    else
      add(new RelTotTest(ch.value(), vset, negated), comment);
  }

  void checkSuj(Computation ch, boolean negated, String comment)
  {
    add(new RelSujTest(rel(ch.value()), vset, negated), comment);
  }

  void checkChain(Computation ch, boolean negated, String comment)
  {
    add(new RelChainTest(rel(ch.value()), vset, negated), comment);
  }

  // Scalars

  void checkScalarEqual(Computation l, Computation r, boolean negated, String comment)
  {
    add(new ScalarEqualsTest(l.value(), r.value(), vset, negated), comment);
  }

  void checkLessThan(Computation l, Computation r, boolean negated, String comment)
  {
    add(new ScalarLTTest(l.value(), r.value(), vset, negated), comment);
  }

  void checkLTEqual(Computation l, Computation r, boolean negated, String comment)
  {
    add(new ScalarLETest(l.value(), r.value(), vset, negated), comment);
  }

  /**
   * Copies a function into a relation so that a relation test can read it; always passes.
   */
  static class FuncToRel extends TestCommand
  {
    RelationValue r;
    FunctionValue f;

    FuncToRel(RelationValue r, FunctionValue f, VariableSet vset)
    {
      super(vset);
      this.r = r;
      this.f = f;
    }

    VariableSet test(ExecEnv env)
    {
      r.init();
      r.union(f, r);
      return null;
    }

    public String toString()
    {
      return "FRCopy " + r.getDescr() + "  " + f.getDescr() + Tester.linesep;
    }
  }
}
