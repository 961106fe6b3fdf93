/*
 * Matches a constant formula whose value equals this pattern's boolean. It builds a new constant
 * of that value without reading any replacements.
 */
package ladybug.engine;

import ladybug.parse.ConstantFormula;
import ladybug.parse.Formula;
import ladybug.parse.FormulaIndex;
import ladybug.parse.KeywordOperator;
import ladybug.parse.Operator;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;

/**
 * a pattern that matches a constant formula.
 * (one that is equivalent to either true or false)
 */
public final class ConstFormulaPattern extends FormulaPattern {
  /**
   * creates a const formula pattern.
   */
  public ConstFormulaPattern(boolean value) {
    val = value;
  }
  
  public ReplacementEnumeration matches(Formula f) {
    if (f instanceof ConstantFormula) {
      ConstantFormula c = (ConstantFormula)f;
      if (val != c.value()) {
        return new NoMatcher();
      }
      // A match yields one replacement array of length one whose slot stays null, so no variable
      // is bound.
      Term[] replacements = new Term[1]; // one replacement
      return new OneMatcher(replacements);
    } else {
      return new NoMatcher();
    }
  }

  public FormulaIndex index() {
    // The index is built with no arguments, so it carries no operator or type details.
    return new FormulaIndex();
  }

  public int numReplacements() {
    return 0;
  }

  public String toString() {
    return String.valueOf(val);
  }

  public  Formula instantiate(Term[] replacements, Simplifier s) {
    return new ConstantFormula(val, SourceLoc.noLoc);
  }

  public Operator getOperator() {
    // The operator is looked up by the keyword text "true" or "false".
    return KeywordOperator.findOperator(String.valueOf(val));
  }

  private boolean val;
}
