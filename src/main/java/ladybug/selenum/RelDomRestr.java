/*
 * Evaluating restricts relation l by set r through domRestr and writes the result into v; the
 * constructor casts its operands, expecting a relation target, a relation left and a set right.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

// Relation v = l <- r
class RelDomRestr extends CompCommand {

    SetValue r;
    RelationValue l;
    RelationValue v;

    RelDomRestr(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue) target;
	l = (RelationValue) left;
	r = (SetValue) right;
    }

    void evaluate() {
	l.domRestr(r,v);
    }

    public String toString() {
	return super.toString()+"RDomR "+v.getDescr()+"  "+
	    l.getDescr()+","+r.getDescr()+Computation.linesep;
    }
}
