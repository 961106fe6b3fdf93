/*
 * One computation step: evaluate calls l.diff(r, v), taking l as the left operand and r as the
 * right, and places the outcome in target v, as its toString also lists.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Relation difference
 * 
 */
class RelRelDiff extends CompCommand {
    RelationValue v;
    RelationValue l;
    RelationValue r;

    RelRelDiff(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (RelationValue)right;
    }

    void evaluate() { 
	l.diff(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRDiff " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
