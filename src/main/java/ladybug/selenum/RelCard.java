package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Value;

/**
 * Stores the cardinality of the child relation in the target scalar.
 */
class RelCard extends CompCommand {

    RelationValue ch;
    ScalarValue v;

    RelCard(Value target, Value child, String comment) {
	super(comment);
	// The target must be a ScalarValue and the child a RelationValue, or construction fails with
	// ClassCastException.
	v = (ScalarValue) target;
	ch = (RelationValue) child;
    }

    void evaluate() {
	ch.card(v);
    }

    public String toString() {
	return super.toString()+"RCard "+v.getDescr()+"  "+
	    ch.getDescr()+Computation.linesep;
    }
}
