package ladybug.engine;

import ladybug.parse.AssocTerm;
import ladybug.parse.BinaryOperator;
import ladybug.parse.BinaryTerm;
import ladybug.parse.Operator;
import ladybug.parse.Term;
import ladybug.parse.TermEnumeration;
import ladybug.parse.TermIndex;
import ladybug.parse.sym;

/**
 * A pattern for an application of one binary operator. It matches a BinaryTerm, or an AssocTerm,
 * with the same operator.
 */
public final class BinaryTermPattern extends TermPattern {
  public BinaryTermPattern(BinaryOperator op, TermPattern left, 
                           TermPattern right) {
    _bop = op;
    _left = left;
    _right = right;
    // For "." the type class is taken from the right operand; for every other operator it
    // comes from the left.
    if (op == Operator.findOp(sym.DOT)) {
      _tc = _right.getTypeClass();
    } else {
      _tc = _left.getTypeClass();
    }
  }
  
  public ReplacementEnumeration matches(Term t) {
    if (t instanceof BinaryTerm) {
      BinaryTerm bt = (BinaryTerm)t;
      // Operators are compared by reference, not by equals.
      if (_bop != bt.op) {
        // doesn't match because operators are different.
        return new NoMatcher();
      }
      return new BinaryMatcher(_left, bt.left, _right, bt.right,
                               _bop.isCommutative());
    } else if (t instanceof AssocTerm) {
      AssocTerm at = (AssocTerm)t;
      if (_bop != at.op) {
        // doesn't match because operators are different.
        return new NoMatcher();
      }
      if (at.numOperands() == 2) {
        // at has exactly two operands, so match it like a binary term.
        TermEnumeration e = at.operands();
        Term first = e.nextTerm();
        Term second = e.nextTerm();
        return new BinaryMatcher(_left, first, _right, second,
                                 _bop.isCommutative());
      } else if (_bop.isCommutative()) {
        // this operator is associative and commutative.
        return new AssocMatcher(_left, _right, at);
      } else {
        // this operator is associative but not commutative.
        // this is a CombinedMatcher between two BinaryMatchers.
        // one takes the first operand of at as the left term
        // and the remaining operands as the right.
        // the other takes the last operand of at as the right term
        // and a smaller AssocTerm as the left.
        TermEnumeration e = at.operands();
        Term first = e.nextTerm();
        // rest and head come from separate copies of at, and each loses a different operand. For
        // a+b+c+d the splits are a | b+c+d and a+b+c | d.
        AssocTerm rest = (AssocTerm)at.copy();
        AssocTerm head = (AssocTerm)at.copy();
        rest.removeOperand(first);
        // Walks the enumeration to its end so that tail is the last operand.
        Term tail = e.nextTerm();
        while (e.hasMoreElements()) {
          tail = e.nextTerm();
        }

        head.removeOperand(tail);
        // Yields every result of the first split, then every result of the second. A replacement
        // found by both splits is yielded twice.
        return new CombinedMatcher(
          new BinaryMatcher(_left, first, _right, rest, false),
          new BinaryMatcher(_left, head, _right, tail, false));
      }
    } else {
      // doesn't match because this isn't a binary or an associative term.
      return new NoMatcher();
    }
  }

  // precondition that the correct number of replacements are given
  // and that each replacements[i] has the correct type
  public Term instantiate(Term[] replacements, Simplifier s) {
    Term t;
    // Associative operators are rebuilt as an AssocTerm, all others as a BinaryTerm.
    if (_bop.isAssociative()) {
      t = new AssocTerm(_left.instantiate(replacements, s),
                        _right.instantiate(replacements, s), _bop);
    } else {
      t = new BinaryTerm(_left.instantiate(replacements, s),
                         _right.instantiate(replacements, s), _bop);
    }
    // With no simplifier the term is returned as built.
    if (s == null) {
      return t;
    }
    return s.simplifyTerm(t);
  }
  
  public int getTypeClass() {
    return _tc;
  }

  public TermIndex index() {
    return new TermIndex(_bop.symbol, getTypeClass());
  }

  /**
   * Slots are shared by index across both sides, so the count is the larger of the two, not their
   * sum.
   */
  public int numReplacements() {
    int lr = _left.numReplacements();
    int rr = _right.numReplacements();
    if (lr > rr) {
      return lr;
    } else {
      return rr;
    }
  }

  public String toString() {
    String l = _left.toString();
    String r = _right.toString();
    if (_bop.useSpaces()) {
      return (new StringBuffer("(")).append(l).append(" ")
        .append(_bop.toString()).append(" ").append(r).append(")").toString();
    } else {
      return (new StringBuffer("(")).append(l).append(_bop.toString())
        .append(r).append(")").toString();
    }
  }

  private int _tc;
  private BinaryOperator _bop;
  private TermPattern _left, _right;
}
