package ladybug.selenum;

import ladybug.engine.DerivedVars;
import ladybug.engine.EnumVars;
import ladybug.engine.VarOrder;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 *
 * Provides an ordering on variables derived from a Constraint.
 * To do this, it uses the information currently stored in the constraint
 * instance.
 */
class OCVarOrder extends VarOrder {

  /**
   * Builds the order in three stages. First come variables with savings, sorted by descending
   * savings. Then neighbours are swapped to honour order constraints. Finally the remaining
   * enumerated variables are appended.
   */
  OCVarOrder(VariableList vars, OrderConstraintList ocl,
             EnumVars enums, DerivedVars derived) {
    super(enums);
    int num;

    // First compute interesting vars for weighted ordering.
    // Here weight is fractional reduction in cases based solely on this var
    // not on the resulting simplification induced in the formula.
    num = weightedInsert(vars);

    // Now adjust to satisfy constraints.
    adjust(ocl, num, derived);

    // Now add remaining vars in no particular order at end of list
    addMissing(enums, num, vars);
  }

  // An insertion sort that takes weights into account.
  // Returns the number of weighted vars found
  private int weightedInsert(VariableList vars) {
    Variable v, placed;
    double savings, placedSavings;
    int next = 0;
    VarEnumeration ve = vars.elements();
 nextVar:while (ve.hasMoreElements()) {
      v = ve.nextVar();
      savings = ((Double)vars.tag(v)).doubleValue();
      for (int i = 0; i<next; i++) {
        placed = varlist[i];
        placedSavings = ((Double)vars.tag(placed)).doubleValue();
        // The strict comparison keeps equal savings in input order, so a new variable goes after
        // its equals.
        if (placedSavings < savings) {
          // insert here
          for (int j = next; j>i; j--)
            varlist[j] = varlist[j-1];
          varlist[i] = v;
          next++;
          continue nextVar;
        }
      }
      // ie we didn't insert it yet
      varlist[next++] = v;
    }
    return next;
  }

  /**
   * Now adjust to satisfy constraints
   * This is done by something like a bubble sort
   */
  private void adjust(OrderConstraintList ocl, int num, DerivedVars derived) {
    // Each pass bubbles backward from position j+1. With num 3, j runs 0 and 1, trying pairs
    // (1,0), then (2,1) and (1,0).
    for (int j=0; j<num-1; j++) {
      for (int i=j; i>=0; i--) {
        // Swaps when placing varlist[i+1] before varlist[i] is preferred.
        if (ocl.preferences(varlist,i+1,i,derived)) {
          Variable t = varlist[i+1];
          varlist[i+1] = varlist[i];
          varlist[i] = t;
        }
      }
    }
  }


  // Add remaining vars in no particular order
  private void addMissing(EnumVars enums, int num, VariableList vars) {
    Variable v;
    for (VarEnumeration ve=enums.elements(); ve.hasMoreElements();) {
      v = ve.nextVar();
      // Variables already placed by weight are skipped, so each appears once.
      if (!vars.contains(v)) {
        varlist[num++] = v;
      }
    }
  }
}
