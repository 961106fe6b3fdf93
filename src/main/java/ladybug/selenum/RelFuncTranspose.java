/*
 * Evaluating writes the transpose of relation ch into function v through transpose, passing any
 * ValueError it throws on to the caller; toString prints an RFTrans line naming target and child.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;
import ladybug.engine.ValueError;

class RelFuncTranspose extends CompCommand {

    RelationValue ch;
    FunctionValue v;

    RelFuncTranspose(Value target, Value child, String comment) {
	super(comment);
	v  = (FunctionValue) target;
	ch = (RelationValue) child;
    }

    void evaluate() throws ValueError {
	ch.transpose(v);
    }

    public String toString() {
	return super.toString()+"RFTrans "+v.getDescr()+"  "+
	    ch.getDescr()+Computation.linesep;
    }
}
