/*
 * Checks relation c with isOnto; test returns null when that outcome differs from the negation
 * flag n, and otherwise returns vset, which toString lists after the ROnto tag.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Test whether relation is surjective
 * 
 */
class RelSujTest extends TestCommand {
    RelationValue c;
    boolean n;

    RelSujTest(Value comp, VariableSet vset, boolean neg) {
	super(vset);
	c = (RelationValue)comp;
	n = neg; 
    }

    VariableSet test(ExecEnv env) {
	if (n ^ c.isOnto())
	    return null;
	return vset;
    }

    public String toString()
    {
	return (n ? "not " : "") + "ROnto  " + c.getDescr() + " " +
	    vset.toString() + Tester.linesep;
    }
}
