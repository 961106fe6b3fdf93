/*
 * One computation step: evaluate calls l.union(r, v), writing into target v; the constructor casts
 * all three Values to RelationValue, so any other kind throws ClassCastException.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Relation union
 * 
 */
class RelRelUnion extends CompCommand {
    RelationValue v;
    RelationValue l;
    RelationValue r;

    RelRelUnion(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (RelationValue)right;
    }

    void evaluate() { 
	l.union(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRUnion " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
