/*
 * Holds a set of atomic formulas joined by one binary operator, kept in an array that grows in
 * steps of 20. addFormula ignores a formula equiv to one already held and sets contradictory when
 * the formula's negation is present, after which further adds are ignored. The flag reads as
 * always false under AND and always true under OR. copy, rename, prime and sum rebuild through
 * addFormula, so they repeat this deduplication, and equiv and contains compare formulas as sets
 * with Formula.equiv, ignoring order and the operator.
 */
package ladybug.parse;

import ladybug.engine.Scope;

public class Clause {

  public BinaryOperator operator()  { return oper ; }

  public FormulaEnumeration formulae() {
    return new SimpleFormulaEnum(forms, numForms) ;
  }

  public boolean isEmpty() { return numForms == 0 ; }

  public boolean isAlwaysFalse() {
    // Under any operator other than AND or OR, a contradictory clause reports neither always false
    // nor always true.
    return contradictory && oper == BinaryOperator.andOp() ;
  }

  public boolean isAlwaysTrue() {
    return contradictory && oper == BinaryOperator.orOp() ;
  }

  public void addFormula(AtomicFormula f) {
    if (contradictory)
      return ;
    FormulaEnumeration e = formulae() ;
    // f.negated() must yield an AtomicFormula or this cast fails.
    AtomicFormula nf = (AtomicFormula) f.negated() ;
    while (e.hasMoreElements()) {
      Formula af = e.nextFormula() ;
      if (af.equiv(f)) {
	return ;
      } else if (af.equiv(nf)) {
	// The formula meeting its negation is not stored; the flag alone records the clash.
	contradictory = true ;
	return ;
      }
    }
    // Full arrays are replaced by ones 20 slots larger, e.g. 20 to 40, copying the first numForms
    // entries.
    if (numForms == allocForms) {
      allocForms += allocSize ;
      Formula[] old = forms ;
      forms = new Formula[allocForms] ;
      for (int i = 0; i < numForms; i++)
	forms[i] = old[i] ;
    }
    forms[numForms] = f ;
    numForms += 1 ;
  }

  /**
   * The result keeps this clause's operator; other's operator is not consulted. A contradictory
   * operand makes the result contradictory.
   */
  public Clause sum(Clause other) {
    Clause result = copy() ;
    result.contradictory |= other.contradictory ;
    // Once contradictory, the formulas of other are not merged.
    if (result.contradictory)
      return result ;
    FormulaEnumeration e = other.formulae() ;
    while (e.hasMoreElements()) {
      AtomicFormula af = (AtomicFormula) e.nextFormula() ;
      result.addFormula(af) ;
    }
    return result ;
  }

  public boolean contains(Clause other) {
    // Each formula of other needs an equiv formula here; an empty other is always contained.
    FormulaEnumeration eo = other.formulae() ;
    while (eo.hasMoreElements()) {
      Formula af = eo.nextFormula() ;
      FormulaEnumeration fe = formulae() ;
      boolean found = false ;
      while (fe.hasMoreElements()) {
	Formula af2 = fe.nextFormula() ;
	if (af2.equiv(af)) {
	  found = true ;
	  break ;
	}
      }
      if (!found) {
	return false ;
      }
    }
    return true ;
  }

  public VariableList vars(Schema s) {
    VariableList vl = new VariableList() ;
    FormulaEnumeration e = formulae() ;
    while (e.hasMoreElements()) {
      Formula af = e.nextFormula() ;
      // Starts from an empty list, so an empty clause gives no variables.
      vl = vl.union(af.vars(s)) ;
    }
    return vl ;
  }

  public TermList terms(Schema s) {
    TermList tl = new TermList() ;
    FormulaEnumeration e = formulae() ;
    while (e.hasMoreElements()) {
      Formula af = e.nextFormula() ;
      tl = tl.union(af.terms(s)) ;
    }
    return tl ;
  }

  public FormulaList facts(Schema s) {
    // Built from the first numForms slots; the schema argument does not affect the result.
    return new FormulaList(forms, numForms) ;
  }

  public double probability(Scope scope) {
    // Multiplies the formula probabilities whatever the operator, e.g. 0.5 and 0.4 give 0.2; an
    // empty clause gives 1.0.
    double p = 1.0;
    FormulaEnumeration e = formulae() ;
    while (e.hasMoreElements()) {
      Formula af = e.nextFormula();
      p *= af.probability(scope);
    }
    return p;
  }

  public String toString() {
    String s = "" ;
    boolean first = true ;
    FormulaEnumeration e = formulae() ;
    // Formulas a and b under AND render as "( a and", a line separator, then "  b )"; an empty
    // clause renders as "(  )".
    String opName = new StringBuffer(" ").append(operator().toString())
       .append(Tree.linesep()).append("  ").toString();
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula();
      if (first) {
	s = f.toString() ;
	first = false ;
      } else {
	s = new StringBuffer(String.valueOf(s)).append(opName)
	           .append(f.toString()).toString() ;
      }
    }
    s = new StringBuffer("( ").append(s).append(" )") .toString() ;
    return s ;
  }

  public boolean isPrime()
  {
    FormulaEnumeration e = formulae();
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula();
      if (f.isPrime()) {
        return true;
      }
    }
    return false;
  }

  public boolean isPrimable()
  {
    FormulaEnumeration e = formulae();
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula();
      if (f.isPrimable()) {
        return true;
      }
    }
    return false;
  }

  public boolean equiv(Clause other) {
    // Mutual containment in both directions; duplicate counts, the operator and the contradictory
    // flag are not compared.
    FormulaEnumeration e = formulae() ;
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula() ;
      FormulaEnumeration e2 =  other.formulae() ;
      boolean foundf = false ;
      while (e2.hasMoreElements()) {
	Formula f2 = e2.nextFormula() ;
	if (f.equiv(f2)) {
	  foundf = true ;
	  break ;
	}
      }
      if (!foundf) {
	return false ;
      }
    }
    e = other.formulae() ;
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula() ;
      FormulaEnumeration e2 = formulae() ;
      boolean foundf = false ;
      while (e2.hasMoreElements()) {
	Formula f2 = e2.nextFormula() ;
	if (f.equiv(f2)) {
	  foundf = true ;
	  break ;
	}
      }
      if (!foundf) {
	return false ;
      }
    }
    return true ;
  }

  /**
   * Rebuilt through addFormula, so formulas that become equiv after renaming merge, and a formula
   * meeting its negation sets the flag; a contradictory clause stays so. The cast needs renamed
   * formulas to stay atomic.
   */
  public Clause rename(Renaming renames) {
    Clause c = new Clause(operator()) ;
    FormulaEnumeration e = formulae() ;
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula() ;
      c.addFormula((AtomicFormula) f.rename(renames)) ;
    }
    // Carries the flag across, since the rebuilt formula list may not contain the clash.
    c.contradictory |= contradictory ;
    return c ;
  }

  public Clause prime() {
    Clause c = new Clause(operator()) ;
    FormulaEnumeration e = formulae() ;
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula() ;
      // prime() on each formula must return an AtomicFormula.
      c.addFormula((AtomicFormula) f.prime()) ;
    }
    c.contradictory |= contradictory ;
    return c ;
  }

  public Clause copy() {
    Clause c = new Clause(operator()) ;
    FormulaEnumeration e = formulae() ;
    while (e.hasMoreElements()) {
      Formula f = e.nextFormula() ;
      c.addFormula((AtomicFormula) f.copy()) ;
    }
    c.contradictory |= contradictory ;
    return c ;
  }

  /**
   * Starts with 20 slots and no formulas.
   */
  public Clause(BinaryOperator op) {
    oper = op ;
    forms = new Formula[allocSize] ;
    allocForms = allocSize ;
    numForms = 0 ;
    contradictory = false ;
  }

  /**
   * Only the first numForms of the allocForms slots hold formulas.
   */
  private Formula [] forms ;
  private int numForms, allocForms ;
  private static final int allocSize = 20 ;
  private BinaryOperator oper ;
  private boolean contradictory ;

}
