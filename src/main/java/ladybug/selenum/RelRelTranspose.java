/*
 * One computation step: evaluate calls transpose on relation ch with target v as output; toString
 * prints the parent text, the RRTrans tag, the target and the operand.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Transpose of a relation
 * 
 */
class RelRelTranspose extends CompCommand {
    RelationValue v;
    RelationValue ch;

    RelRelTranspose(Value target, Value child, String comment) {
	super(comment);
	v = (RelationValue)target;
	ch = (RelationValue)child;
    }

    void evaluate() { 
	ch.transpose(v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRTrans " + v.getDescr() + "  " + 
	    ch.getDescr() + Computation.linesep;
    }
}
