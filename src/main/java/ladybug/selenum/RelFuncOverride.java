/*
 * Evaluating overrides relation l with function r through override and writes the result into
 * relation v; toString prints an RFOver line naming target and both operands after the base text.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelFuncOverride extends CompCommand {

    RelationValue v;
    RelationValue l;
    FunctionValue r;

    RelFuncOverride(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue) target;
	l = (RelationValue) left;
	r = (FunctionValue) right;
    }

    void evaluate() {
	l.override(r,v);
    }

    public String toString() {
	return super.toString()+"RFOver "+v.getDescr()+"  "+
	    l.getDescr()+","+r.getDescr()+Computation.linesep;
    }
}
