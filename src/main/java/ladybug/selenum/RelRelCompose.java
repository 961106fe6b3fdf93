/*
 * One computation step: evaluate calls l.compose(r, v), so operand order matters and the outcome
 * goes to target v; all three Values are cast to RelationValue in the constructor.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Relation composition
 * 
 */
class RelRelCompose extends CompCommand {
    RelationValue v;
    RelationValue l;
    RelationValue r;

    RelRelCompose(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (RelationValue)right;
    }

    void evaluate() { 
	l.compose(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRComp " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
