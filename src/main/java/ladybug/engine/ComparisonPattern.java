/*
 * Matches comparison formulas against a left and a right term pattern, with a fixed operator and
 * negation flag, and builds new comparisons from a replacement array. Matching rejects a formula
 * if the negation or the operator differs. Otherwise it hands both sides to BinaryMatcher, which
 * may also try the operands swapped when the operator is commutative.
 */
package ladybug.engine;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Comparison;
import ladybug.parse.Formula;
import ladybug.parse.FormulaIndex;
import ladybug.parse.Operator;
import ladybug.parse.Term;

/**
 * a pattern that matches a comparison.
 */
public final class ComparisonPattern extends FormulaPattern {
  /**
   * creates a formula pattern that matches comparisons.
   */
  public ComparisonPattern(boolean negated, BinaryOperator op,
                           TermPattern left, TermPattern right) {
    _bop = op;
    _neg = negated;
    _left = left;
    _right = right;
    // Both sides write into one shared replacement array, so its size is the larger of the two
    // counts. For example, left 2 and right 3 gives 3.
    int lr = _left.numReplacements();
    int rr = _right.numReplacements();
    if (lr > rr) {
      max = lr;
    } else {
      max = rr;
    }
  }

  public ReplacementEnumeration matches(Formula f) {
    if (f instanceof Comparison) {
      Comparison c = (Comparison)f;
      // The negation flag is checked before the operator, and both must agree exactly for any
      // match to be tried.
      if (_neg != c.isNegated()) {
        return new NoMatcher();
      }
      if (_bop != c.op) {
        return new NoMatcher();
      }
      return new BinaryMatcher(_left, c.left, _right, c.right,
                               _bop.isCommutative());
    } else {
      return new NoMatcher();
    }
  }

  public FormulaIndex index() {
    // The type class comes only from the left pattern.
    return new FormulaIndex(_neg, _bop.symbol, _left.getTypeClass(),
                            _left.index(), _right.index());
  }

  public int numReplacements() {
    return max;
  }

  public String toString() {
    return new StringBuffer((_neg ? "not " : "")).append(_left.toString())
                 .append(" ").append(getOperator().toString()).append(" ").append(_right.toString())
                 .toString();
  }

  public Formula instantiate(Term[] replacements, Simplifier s) {
    // The simplifier reaches only the operand patterns; the comparison built from them is returned
    // without simplification.
    Comparison c = new Comparison(_left.instantiate(replacements, s),
                                  _right.instantiate(replacements, s), _bop, false);

    // Negation is applied afterwards through negate() instead of being set when the comparison is
    // built.
    if (_neg) {
      c.negate();
    }
    return c;
  }

  public Operator getOperator() {
    return _bop;
  }

  private TermPattern _left, _right;
  private BinaryOperator _bop;
  private boolean _neg;
  private int max;
}
