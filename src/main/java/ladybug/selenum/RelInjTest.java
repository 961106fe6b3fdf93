/*
 * Checks relation c for injectivity; test returns null when that outcome differs from the negation
 * flag n, and otherwise returns vset, so a negated test inverts which case yields null.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Test whether relation is injective
 * 
 */
class RelInjTest extends TestCommand {
    RelationValue c;
    boolean n;

    RelInjTest(Value comp, VariableSet vset, boolean neg) {
	super(vset);
	c = (RelationValue)comp;
	n = neg; 
    }

    VariableSet test(ExecEnv env) {
	if (n ^ c.isInjection())
	    return null;
	return vset;
    }

    public String toString()
    {
	return (n ? "not " : "") + "RInj  " + c.getDescr() + " " +
	    vset.toString() + Tester.linesep;
    }
}
