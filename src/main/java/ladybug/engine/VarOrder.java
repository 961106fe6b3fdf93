package ladybug.engine;

import ladybug.parse.Variable;

/**
 * An abstract class which retains the ordering of the variables.
 */
public abstract class VarOrder {
	/** list of variables in their order */
	protected Variable[] varlist;
	
	public VarOrder(EnumVars enums) {
		// The array is sized to enums.numVars() but all slots start null here.
		varlist = new Variable[enums.numVars()];
	}

	/** finds the index for the given var, return -1 if unknown */
	public int indexOf(Variable v) {
		// Compares by reference with a linear scan, so an equal but distinct Variable is not
		// found.
		for (int i = 0; i < varlist.length; i++)
			if (varlist[i] == v) return i;
		return -1;
	}
}
