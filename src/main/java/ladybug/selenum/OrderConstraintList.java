package ladybug.selenum;

import java.util.Enumeration;
import java.util.Vector;

import ladybug.engine.DerivedVars;
import ladybug.engine.EnumVars;
import ladybug.engine.Scope;
import ladybug.engine.VarOrder;
import ladybug.parse.Tree;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 *
 * Encodes information on cases elsewhere in Alchemy where an order over two
 * variables is known to have a big impact on the search.
 */
public class OrderConstraintList {
  /**
   * Holds OrderConstraint objects in insertion order. Duplicates are allowed, and removeConstraint
   * drops only the first equal entry.
   */
  private Vector _constraints;

  public OrderConstraintList() {
    _constraints = new Vector();
  }

  public void addConstraint(OrderConstraint oc) {
    _constraints.addElement(oc);
  }

  public void removeConstraint(OrderConstraint oc) {
    _constraints.removeElement(oc);
  }

  public Enumeration constraints() {
    return _constraints.elements();
  }

  /**
   * Adds the same constraint objects rather than copies, so both lists then share them.
   */
  public void merge(OrderConstraintList ocl) {
    Enumeration e = ocl.constraints();
    OrderConstraint oc;
    for (; e.hasMoreElements();) {
      oc = (OrderConstraint)e.nextElement();
      addConstraint(oc);
    }
  }


  /**
   * Compute a variable ordering from the order constraints.
   *
   * The idea of this is that we compute, from the right to the left, how many
   * remaining cases there will be after the variable is assigned a value,
   * the subproblem to be solved is a partial interpertation in which this value is
   * allowed, divide "reasonably" by the number of cases in the variables before
   * it, without overcounting.  This gives the number of case saved by making the
   * assignment.  We then discount this savings by the known reduction in search
   * savings indicated by the estimates in the order constraints.
   * We then add this to the savings computed for the first shared var.
   */
  public VarOrder computeOrdering(EnumVars enums, DerivedVars derived, Scope scope) {
    OrderConstraint oc;
    Variable var;
    VariableList pred;
    VarEnumeration ve;
    Variable pvar;
    VariableList vars = new VariableList();
    double numCases = enums.numValues(scope);
    double possibles;
    double savings, remainingCases;
    Double oldSavings;
    Double newSavings;

    // Compute variable ranks to derive a good ordering for a set of
    // variables in the formula Use the heuristic ordering
    Enumeration e = constraints();
    while (e.hasMoreElements()) {
      oc = (OrderConstraint)e.nextElement();
      // A reduction of exactly 1.0 gives no credit to any variable.
      if (oc.reduction() != 1.0) {
        var = oc.baseVar();
        // If a variable is derived in a special order then stop now
        if (derived == null || !derived.isDerived(var) ) {
          pred = oc.predecessors();
          // if a variable is only predecessor to all vars then stop now
          boolean stopNow = false;
          // Now remove all derived vars from pred
          if (derived != null) {
            // Derived predecessors are dropped before counting, so they add neither cases nor
            // credit.
            pred = derived.extractVars(pred);
          }
          // Unless it reduces itself, a constraint whose predecessors cover all other enumerated
          // variables is skipped.
          if (!oc.reducesSelf() && pred.size() == enums.numVars() -1) {
            stopNow = true;
          }
          if (!stopNow) {
            if (oc.reducesSelf()) {
              possibles = 1.0;
            }
            else {
              // Example: a base with 3 values and predecessors with 4 and 5 values gives possibles
              // 60. With numCases 3600, remaining is 60, and a reduction of 2 gives savings of 30.
              possibles = var.getType().numValues(scope);
            }
            // compute supposed number of possible worlds remaining precifely
            // for cases in which
            // variable appears at end (after) shared var in ordering A
            for (ve=pred.elements(); ve.hasMoreElements();) {
              pvar = ve.nextVar();
              possibles *= pvar.getType().numValues(scope);
            }

            remainingCases = numCases / possibles;
            // Now just divide out the quality of the constraint itself
            savings = remainingCases / oc.reduction();
            // Save this entry
            double cumulative = savings;
            // Savings add up across all constraints naming the same variable.
            if (vars.contains(var)) {
              oldSavings = (Double)vars.tag(var);
              cumulative += oldSavings.doubleValue();
              newSavings = new Double(cumulative);
              vars.setTag(var, newSavings);
            }
            else {
              newSavings = new Double(cumulative);
              vars.addVar(var, newSavings);
            }

            // Do it for the predecessors as well.
            // Here it's easy since we assume all are likely
            // to have the same number of cases
            ve = pred.elements();
            // Predecessor credit is scaled by numCases; the example gives 30 * 3600 = 108000 to
            // each predecessor. This usually ranks predecessors above the base.
            savings *= numCases;
            while (ve.hasMoreElements()) {
              pvar = ve.nextVar();
              cumulative = savings;
              if (vars.contains(pvar)) {
                oldSavings = (Double)vars.tag(pvar);
                cumulative += oldSavings.doubleValue();
                newSavings = new Double(cumulative);
                vars.setTag(pvar, newSavings);
              }
              else {
                newSavings = new Double(cumulative);
                vars.addVar(pvar, newSavings);
              }
            }
          }
        }
      }
    }
    // The Double tags set above are what OCVarOrder sorts on.
    return new OCVarOrder(vars, this, enums, derived);
  }


  public String toString() {
    Enumeration e = constraints();
    String s = "Order Constraints" + Tree.linesep();
    while (e.hasMoreElements()) {
      s = s + "  " + e.nextElement().toString() + Tree.linesep();
    }
    return s;
  }


  /**
   * See whether placing varlist[first] before varlist[second] is preferred.
   *
   * A rough interpretation is that each OC contributes a weight, which is
   * the discount it provides in the assignment of a variable in its base
   * relative to the prior assignment of an element of its predecessor set.
   * A constraint only counts if all its other predecessors are already placed
   * earlier in the list.  The combined discount is compared to 1.0.
   */
  boolean preferences(Variable[] varlist, int first, int second, DerivedVars derived) {
    OrderConstraint oc;
    VariableList pred;
    Variable v;
    VarEnumeration ve;
    double weight = 1.0;

    Enumeration e = constraints();
 nextConstraint:while (e.hasMoreElements()) {
      oc = (OrderConstraint) e.nextElement();

      // Consider cases in which occurring at a latter position before
      // earlier position indicates improvement
      if (oc.baseVar() == varlist[first]) {
        pred = oc.predecessors();
        if (derived != null)
          pred = derived.extractVars(pred);
        if (pred.contains(varlist[second])) {
          for (ve=pred.elements(); ve.hasMoreElements(); ) {
            v = ve.nextVar();
            if (v != varlist[second]) {
              boolean ok=false;
              // The constraint counts only if every other predecessor already sits before position
              // first.
              for (int i=0; i<first; i++) {
                if (varlist[i] == v) {
                  ok = true;
                  break;
                }
              }
              if (!ok) {
                // one way or the other these susbstantially bad ordering
                // cases will probably lead to very bad interpretation errors
                // and ultimate abort so don't bother reporting them here
                continue nextConstraint;
              }
            }
          }
          // Multiplying by a reduction below 1.0 favours the swap.
          weight *= oc.reduction();
        }
      }
      else if (oc.baseVar() == varlist[second]) {
        pred = oc.predecessors();
        if (derived != null)
          pred = derived.extractVars(pred);
        if (pred.contains(varlist[first])) {
          for (ve=pred.elements(); ve.hasMoreElements(); ) {
            v = ve.nextVar();
            if (v != varlist[first]) {
              boolean ok=false;
              for (int i=0; i<second; i++) {
                if (varlist[i] == v) {
                  ok = true;
                  break;
                }
              }
              if (!ok) {
                // one way or the other these susbstantially bad ordering
                // cases will probably lead to very bad interpretation errors
                // and ultimate abort so don't bother reporting them here
                continue nextConstraint;
              }
            }
          }
          weight /= oc.reduction();
        }
      }
    }

    // With no applicable constraint, weight stays at 1.0 and no swap is preferred. For example, a
    // single base-first constraint with reduction 0.5 gives true.
    return (weight < 1.0);
  }
}
