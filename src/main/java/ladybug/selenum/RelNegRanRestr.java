/*
 * One computation step: evaluate has relation l apply negRanRestr with set r and write into target
 * v; toString prints the parent text, the RNRanR tag, the target, then both operands.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

/**
 * Negative range restrict -- omits pairs leading to a range member
 * 
 */
class RelNegRanRestr extends CompCommand {
    SetValue r;
    RelationValue l;
    RelationValue v;

    RelNegRanRestr(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (SetValue)right;
    }

    void evaluate() { 
	l.negRanRestr(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RNRanR " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
