/*
 * Compares relations l and r with equals; test returns null when that outcome differs from the
 * negation flag n, and otherwise returns vset, so negation flips which case yields null.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Test whether two relations are equal
 * 
 */
class RelRelEqualsTest extends TestCommand {
    RelationValue l, r;
    boolean n;

    RelRelEqualsTest(Value left, Value right, VariableSet vset, boolean neg) {
	super(vset);
	l = (RelationValue)left;
	r = (RelationValue)right;
	n = neg; 
    }

    VariableSet test(ExecEnv env) {
	if (n ^ l.equals(r))
	    return null;
	return vset;
    }

    public String toString()
    {
	return (n ? "not " : "") + "RREq  " + l.getDescr() + "," +
	    r.getDescr() + " " + vset.toString() + Tester.linesep;
    }
}
