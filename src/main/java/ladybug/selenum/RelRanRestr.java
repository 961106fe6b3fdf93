/*
 * One computation step: evaluate has relation l apply ranRestr with set r, writing into target v;
 * toString lists the target, then left and right operands, after the parent's text and the RRanR
 * tag.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

/**
 * Positive range restrict -- includes only pairs leading to a range member
 * 
 */
class RelRanRestr extends CompCommand {
    SetValue r;
    RelationValue l;
    RelationValue v;

    RelRanRestr(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (SetValue)right;
    }

    void evaluate() { 
	l.ranRestr(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRanR " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
