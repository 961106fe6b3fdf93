/*
 * Evaluating computes relation l minus function r through diff and stores it in relation v;
 * toString prints an RFDiff line naming target and both operands after the base text.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelFuncDiff extends CompCommand {

    RelationValue v;
    RelationValue l;
    FunctionValue r;

    RelFuncDiff(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue) target;
	l = (RelationValue) left;
	r = (FunctionValue) right;
    }

    void evaluate() {
	l.diff(r,v);
    }

    public String toString() {
	return super.toString()+"RFDiff "+v.getDescr()+"  "+
	    l.getDescr()+","+r.getDescr()+Computation.linesep;
    }
}
