/*
 * Evaluating writes the closure of the child relation into the target relation; toString prints an
 * RClos line naming both after the base text.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelClosure extends CompCommand {

    RelationValue v;
    RelationValue ch;

    RelClosure(Value target, Value child, String comment) {
	super(comment);
	v = (RelationValue) target;
	ch = (RelationValue) child;
    }

    void evaluate() {
	ch.closure(v);
    }

    public String toString() {
	return super.toString()+"RClos "+v.getDescr()+"  "+
	    ch.getDescr()+Computation.linesep;
    }
}
