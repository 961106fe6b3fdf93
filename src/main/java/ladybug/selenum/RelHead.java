/*
 * Evaluating stores the head of relation ch into scalar v through head, letting any ValueError
 * from it propagate; toString prints an RHead line naming target and child after the base text.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Value;
import ladybug.engine.ValueError;

class RelHead extends CompCommand{

    RelationValue ch;
    ScalarValue v;

    RelHead(Value target, Value child, String comment) {
	super(comment);
	v  = (ScalarValue) target;
	ch = (RelationValue) child;
    }

    void evaluate() throws ValueError {
	ch.head(v);
    }

    public String toString() {
	return super.toString()+"RHead "+v.getDescr()+"  "+
	    ch.getDescr()+Computation.linesep;
    }
	
}
