/*
 * One computation step: evaluate calls range on relation ch, writing into set v, so the target
 * here is a SetValue while the operand is a relation.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

/**
 * Range of a relation
 * 
 */
class RelRan extends CompCommand {
    RelationValue ch;
    SetValue v;

    RelRan(Value target, Value child, String comment) {
	super(comment);
	v = (SetValue)target;
	ch = (RelationValue)child;
    }

    void evaluate() { 
	ch.range(v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRan " + v.getDescr() + "  " + 
	    ch.getDescr() + Computation.linesep;
    }
}
