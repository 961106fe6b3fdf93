/*
 * One computation step: evaluate calls l.intersect(r, v), writing into target v; toString renders
 * the parent text, the RRInter tag, the target, then both operands, ending with
 * Computation.linesep.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Relation intersection
 * 
 */
class RelRelInter extends CompCommand {
    RelationValue v;
    RelationValue l;
    RelationValue r;

    RelRelInter(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (RelationValue)right;
    }

    void evaluate() { 
	l.intersect(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRInter " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
