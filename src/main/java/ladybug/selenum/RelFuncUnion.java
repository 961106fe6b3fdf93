/*
 * Evaluating forms the union of relation l and function r through union and writes it into
 * relation v; toString prints an RFUnion line naming target and both operands after the base text.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelFuncUnion extends CompCommand {

    RelationValue v;
    RelationValue l;
    FunctionValue r;

    RelFuncUnion(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (RelationValue) target;
	l = (RelationValue) left;
	r = (FunctionValue) right;
    }

    void evaluate() {
	l.union(r,v);
    }

    public String toString() {
	return super.toString()+"RFUnion "+v.getDescr()+"  "+
	    l.getDescr()+","+r.getDescr()+Computation.linesep;
    }
}
