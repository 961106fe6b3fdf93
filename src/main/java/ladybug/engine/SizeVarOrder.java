package ladybug.engine;

import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 * A Variable Ordering that places variables with the most possible
 * values in the scope first.
 **/
public class SizeVarOrder extends VarOrder {

    public SizeVarOrder(VariableList vl, Scope s, EnumVars enums) {
        super(enums);
        int next = 0;
        // Picks the variable with the most values on each pass and removes it from vl, so vl is
        // empty afterwards. Only a strictly larger count replaces the pick, so ties keep the
        // earlier variable. The first variable is picked whatever its count, so counts of 0 or
        // less (overflowed ones) cannot leave the pick empty.
        while (!vl.isEmpty()) {
	    //remove largest variable from vl:
	    VarEnumeration e = vl.elements();
	    long biggest = 0;
	    Variable biggestVar = null;
	    while (e.hasMoreElements()) {
		Variable v = e.nextVar();
		long size = v.getType().numValues(s);
		if (size > biggest || biggestVar == null) {
		    biggest = size;
		    biggestVar = v;
		}
	    }
	    vl.removeVar(biggestVar);
            varlist[next++] = biggestVar;
        }
    }

}
