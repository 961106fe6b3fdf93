/*
 * Holds a formula as a disjunction of clauses kept in a vector and combines such formulas. Sum
 * joins the clause sets and product forms pairwise clause sums, each dropping always-false clauses
 * and pruning subsumed ones. Queries such as vars, terms, facts, priming and probability walk all
 * clauses, while equiv and the constant hash ignore clause order. Duplicates are kept out by
 * addClause, which skips any clause equivalent to one already held.
 */
package ladybug.parse;

import java.util.Enumeration;
import java.util.Vector;

import ladybug.engine.Scope;

/**
 * A pre-processed formula.  Each formula is represented as a disjunction
 * of Clauses.
 */
public class  NormalizedFormula extends Formula {

  public NormalizedFormula () {}
  public NormalizedFormula (Clause c) {
    this();  _clauses.addElement(c);
  }

  public void addClause (Clause clause) {
    Clause c;
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ) {
      c = (Clause) clauseEnum.nextElement();
      // The scan is linear, so each addition costs one equiv call per held clause.
      if (c.equiv(clause)) {
        return;
      }
    }
    _clauses.addElement(clause);
  }
  public void removeClause (Clause clause) {
    _clauses.removeElement(clause);
  }

  /** Whether this formula is absolutely unsatisfiable. */
  public boolean isEmpty () {
    // No clauses at all, or only empty clauses, counts as unsatisfiable.
    if (_clauses.isEmpty()) {  return true;  }
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ) {
      if (!((Clause) clauseEnum.nextElement()).isEmpty()) {
        return false;
      }
    }
    return true;
  }

  public boolean isSimple () {
    return (_clauses.size() == 1);
  }
  public int numClauses () {  return _clauses.size();  }

  /** Return enumeration of clauses.  Ordering is arbitrary. */
  public Enumeration clauses () {  return _clauses.elements();  }


  /** Returns the sum: (X+Y). */
  public NormalizedFormula sum (NormalizedFormula other) {
    Clause c, c2;
    boolean foundMoreSpecific;
    // This formula's clauses go in first, minus always-false ones. Each of the other formula's
    // clauses is then checked against the growing result.
    NormalizedFormula result = new NormalizedFormula();
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      if (!c.isAlwaysFalse()) { result.addClause(c);  }
    }
    for (Enumeration clauseEnum=other.clauses(); clauseEnum.hasMoreElements();){
      foundMoreSpecific = false;
      c = (Clause) clauseEnum.nextElement();
      if (c.isAlwaysFalse()) { continue;  }
      for (Enumeration resultClauses=result.clauses();
           resultClauses.hasMoreElements();){
        c2 = (Clause) resultClauses.nextElement();
        // If the incoming clause contains a held clause it is dropped; a held clause that contains
        // it is removed instead.
        if (c.contains(c2)) {
          foundMoreSpecific = true;
          break;
        }else if (c2.contains(c)) {
          result.removeClause(c2);
        }
      }
      // Only the other formula's clauses are copied; this formula's clause objects are shared with
      // the result.
      if (!foundMoreSpecific) {  result.addClause(c.copy());  }
    }
    return result;
  }

  /** Returns the distributed product: (X+A)*(X+B)=(XX+XB+AX+AB). */
  public NormalizedFormula product (NormalizedFormula other) {
    Clause c, c2, c3;
    boolean foundMoreSpecific;
    // An empty side is treated as neutral, and the other side is copied whole.
    if (isEmpty()) {
      return (NormalizedFormula) other.copy();
    }else if (other.isEmpty()) {
      return (NormalizedFormula) copy();
    }
    NormalizedFormula result = new NormalizedFormula();
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      if (c.isAlwaysFalse()) {  continue;  }
      for (Enumeration otherClauses=other.clauses();
           otherClauses.hasMoreElements(); ){
        c2 = (Clause) otherClauses.nextElement();
        if (c2.isAlwaysFalse()) {  continue;  }
        // Example: two clauses here and three in the other formula give up to six combined
        // clauses, fewer after dropping always-false and subsumed ones.
        c3 = c.sum(c2);
        if (c3.isAlwaysFalse()) {  continue;  }
        foundMoreSpecific = false;
        for (Enumeration resultClauses=result.clauses();
             resultClauses.hasMoreElements();){
          c2 = (Clause) resultClauses.nextElement();
          // Here a held clause that contains the new one causes the new one to be dropped, and the
          // new one removes any held clause it contains.
          if (c2.contains(c3)) {  foundMoreSpecific = true;  break;  }
          else if (c3.contains(c2)) {  result.removeClause(c2);  }
        }
        if (!foundMoreSpecific) {  result.addClause(c3);  }
      }
    }
    return result;
  }

  /**
   * Resolves to 200 through the keyword table's entry for "[".
   */
  public int precedence () {
    // Takes its precedence from the keyword operator "[".
    return KeywordOperator.findOperator(sym.LBRACKET).precedence();
  }

  public VariableList vars (Schema s) {
    VariableList vl = new VariableList();
    Clause c;
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      vl = vl.union(c.vars(s));
    }
    return vl;
  }

  public TermList terms (Schema s) {
    TermList tl = new TermList();
    Clause c;
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      tl = tl.union(c.terms(s));
    }
    return tl;
  }

  public FormulaList facts (Schema s) {
    Clause c;
    FormulaList fl;
    // A fact is kept only if every clause yields it, by intersecting the clause fact lists; no
    // clauses gives an empty list.
    if (_clauses.size() == 0) {  return new FormulaList();  }
    else if (_clauses.size() == 1) {
      c = (Clause) _clauses.elementAt(0);
      return c.facts(s);
    }
    Enumeration clauseEnum = clauses();
    c = (Clause) clauseEnum.nextElement();
    fl = c.facts(s);
    while (clauseEnum.hasMoreElements()){
      c = (Clause) clauseEnum.nextElement();
      fl = fl.intersect(c.facts(s));
    }
    return fl;
  }

  public NormalizedFormula normalize (boolean negated) {
    if (negated) {
      return (NormalizedFormula) negated();
    }else{
      return this;
    }
  }


  /**
   * Ignores the schema and returns a deep copy.
   */
  public Formula instantiate (Schema s) {  return copy();  }
  public Formula negated () {  return null;  }

  /**
   * Both isPrime and isPrimable are true as soon as one clause answers true.
   */
  public boolean isPrime () {
    Clause c;
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      if (c.isPrime()) {  return true;  }
    }
    return false;
  }

  public boolean isPrimable () {
    Clause c;
    for (Enumeration clauseEnum=_clauses.elements();clauseEnum.hasMoreElements();){
      c = (Clause) clauseEnum.nextElement();
      if (c.isPrimable()) {  return true;  }
    }
    return false;
  }

  public boolean equiv (Tree other) {
    Clause c, c2;
    boolean found;
    NormalizedFormula othernf;
    Enumeration otherClauses;
    Enumeration clauseEnum = clauses();
    // Each clause must find an equivalent in the other formula and each clause there must find one
    // here, so order and extra equivalent copies do not matter.
    if (other.getClass() != getClass()) {  return false;  }
    othernf = (NormalizedFormula) other;
    while (clauseEnum.hasMoreElements()){
      c = (Clause) clauseEnum.nextElement();
      otherClauses = othernf.clauses();
      found = false;
      while (otherClauses.hasMoreElements()) {
        c2 = (Clause) otherClauses.nextElement();
        if (c.equiv(c2)) {
          found = true;
          break;
        }
      }
      if (!found) {  return false;  }
    }
    clauseEnum = othernf.clauses();
    while (clauseEnum.hasMoreElements()){
      c = (Clause) clauseEnum.nextElement();
      otherClauses = clauses();
      found = false;
      while (otherClauses.hasMoreElements()) {
        c2 = (Clause) otherClauses.nextElement();
        if (c.equiv(c2)) {
          found = true;
          break;
        }
      }
      if (!found) {  return false;  }
    }
    return true;
  }

  public Formula rename (Renaming renames) {
    Clause c;
    // Renamed, primed or copied clauses pass through addClause, so clauses that become equivalent
    // collapse into one.
    NormalizedFormula nf = new NormalizedFormula();
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      nf.addClause(c.rename(renames));
    }
    return nf;
  }
  
  public Formula prime () {
    Clause c;
    NormalizedFormula nf = new NormalizedFormula();
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      nf.addClause(c.prime());
    }
    return nf;
  }

  public Formula copy () {
    Clause c;
    NormalizedFormula nf = new NormalizedFormula();
    for (Enumeration clauseEnum=clauses(); clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      nf.addClause(c.copy());
    }
    return nf;
  }

  public double probability (Scope scope) {
    Clause c;
    double p = 1.0;
    // Clauses are treated as independent, and the result is one minus the chance that every clause
    // fails. Example: 0.5 and 0.2 give 1 - 0.5*0.8 = 0.6, and no clauses gives 0.
    for (Enumeration clauseEnum=clauses();clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      p = p * (1.0 - c.probability(scope));
    }
    return (1.0 - p);
  }

  public String toString () {
    String s, opName;
    s = "";
    boolean first = true;
    Clause c;
    for (Enumeration clauseEnum=_clauses.elements();
           clauseEnum.hasMoreElements(); ){
      c = (Clause) clauseEnum.nextElement();
      // Clauses are joined by " or " plus a line separator, and the whole is wrapped in
      // parentheses on lines of their own.
      opName = " or " + Tree.linesep();
      if (first) {
        s = c.toString();
        first = false;
      }else {
        s += opName + c.toString();
      }
    }
    return "(" + Tree.linesep() + " " + s + Tree.linesep() + ")" +
                Tree.linesep();
  }

  /**
   * A constant hash keeps equivalent formulas in the same bucket whatever their clause order.
   */
  int equivHashCode (int hashSize) {  return 0;  }

  private Vector _clauses = new Vector();
}
