package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Value;

/**
 * Adds one maplet to a relation; used to build relation displays after a RelClear.
 */
class RelAddMapping extends CompCommand {
    RelationValue v;
    ScalarValue from;
    ScalarValue to;

    RelAddMapping(Value target, Value from, Value to, String comment) {
	super(comment);
	v = (RelationValue)target;
	this.from = (ScalarValue)from;
	this.to = (ScalarValue)to;
    }

    void evaluate() {
	// Both ends are read by reference, so each call adds the pair of their current values.
	v.addMapping(from, to);
    }

    public String toString()
    {
	return super.toString() + "RAddMap " + v.getDescr() + "  " +
	    from.getDescr() + "," + to.getDescr() + Computation.linesep;
    }
}
