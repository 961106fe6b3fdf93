/*
 * Evaluating writes the domain of the child relation into the target set through domain; toString
 * prints an RDom line naming target and child after the base text.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

class RelDom extends CompCommand{

    RelationValue ch;
    SetValue v;

    RelDom(Value target, Value child, String comment) {
	super(comment);
	v  = (SetValue) target;
	ch = (RelationValue) child;
    }

    void evaluate() {
	ch.domain(v);
    }

    public String toString() {
	return super.toString()+"RDom "+v.getDescr()+"  "+
	    ch.getDescr()+Computation.linesep;
    }
	
}
