/*
 * The check runs as r.containsPlus(l), with r as receiver, though toString prints l first; test
 * returns null when that outcome differs from the negation flag n, and otherwise returns vset.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Test whether a rel is a strict subset of another
 * 
 */
class RelRelStrSubTest extends TestCommand {
    RelationValue l, r;
    boolean n;

    RelRelStrSubTest(Value left, Value right, VariableSet vset, boolean neg) {
	super(vset);
	l = (RelationValue)left;
	r = (RelationValue)right;
	n = neg; 
    }

    VariableSet test(ExecEnv env) {
	if (n ^ r.containsPlus(l))
	    return null;
	return vset;
    }

    public String toString()
    {
	return (n ? "not " : "") + "RRSSub  " + l.getDescr() + "," +
	    r.getDescr() + " " + vset.toString() + Tester.linesep;
    }
}
