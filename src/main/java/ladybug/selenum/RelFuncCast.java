package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;
import ladybug.engine.ValueError;

/**
 * The (func) cast: copies a relation into a function, failing when a domain element has two
 * images.
 */
class RelFuncCast extends CompCommand {

    RelationValue ch;
    FunctionValue v;

    RelFuncCast(Value target, Value child, String comment) {
	super(comment);
	v  = (FunctionValue) target;
	ch = (RelationValue) child;
    }

    void evaluate() throws ValueError {
	// A relation that is not a function makes funcCast throw ValueError.
	ch.funcCast(v);
    }

    public String toString() {
	return super.toString()+"RFCast "+v.getDescr()+"  "+
	    ch.getDescr()+Computation.linesep;
    }
}
