/*
 * Evaluating composes relation l with function r through compose and writes the result into
 * relation v; toString prints an RFComp line naming target and both operands after the base text.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelFuncCompose extends CompCommand {

    RelationValue v;
    RelationValue l;
    FunctionValue r;

    RelFuncCompose(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue) target;
	l = (RelationValue) left;
	r = (FunctionValue) right;
    }

    void evaluate() {
	l.compose(r,v);
    }

    public String toString() {
	return super.toString()+"RFComp "+v.getDescr()+"  "+
	    l.getDescr()+","+r.getDescr()+Computation.linesep;
    }
}
