/*
 * Evaluating writes the image of set r under relation l into set v through image; the constructor
 * takes the relation as left operand and the set as right, and toString prints an RImage line.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

class RelImage extends CompCommand {

    SetValue v;
    SetValue r;
    RelationValue l;

    RelImage(Value target, Value left, Value right, String comment) {
	super(comment);
	v = (SetValue) target;
	l = (RelationValue) left;
	r = (SetValue) right;
    }

    void evaluate() {
	l.image(r,v);
    }

    public String toString() {
	return super.toString()+"RImage "+v.getDescr()+"  "+
	    l.getDescr()+","+r.getDescr()+Computation.linesep;
    }
}
