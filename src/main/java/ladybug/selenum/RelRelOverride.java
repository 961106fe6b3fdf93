/*
 * One computation step: evaluate calls l.override(r, v), with receiver l, argument r and output v
 * fixed by constructor order; toString prints the RROver tag with the target, then both operands.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Relation override
 * 
 */
class RelRelOverride extends CompCommand {
    RelationValue v;
    RelationValue l;
    RelationValue r;

    RelRelOverride(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (RelationValue)right;
    }

    void evaluate() { 
	l.override(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RROver " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
