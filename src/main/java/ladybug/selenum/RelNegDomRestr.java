/*
 * One computation step: evaluate passes relation l and set r to negDomRestr, which writes into
 * target v; the constructor's casts throw ClassCastException if the Values are of another kind.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

/**
 * Negative domain restrict
 * 
 */
class RelNegDomRestr extends CompCommand {
    SetValue r;
    RelationValue l;
    RelationValue v;

    RelNegDomRestr(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue)target;
	l = (RelationValue)left;
	r = (SetValue)right;
    }

    void evaluate() { 
	l.negDomRestr(r, v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RNDomR " + v.getDescr() + "  " + 
	    l.getDescr() + "," + r.getDescr() + Computation.linesep;
    }
}
