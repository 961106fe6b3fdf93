/*
 * One computation step: evaluate calls reflClosure on ch with target v as output; the constructor
 * casts both Values to RelationValue, so other kinds fail with ClassCastException.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

/**
 * Reflexive closure of a relation
 * 
 */
class RelRClosure extends CompCommand {
    RelationValue v;
    RelationValue ch;

    RelRClosure(Value target, Value child, String comment) {
	super(comment);
	v = (RelationValue)target;
	ch = (RelationValue)child;
    }

    void evaluate() { 
	ch.reflClosure(v); 
    }
    
    public String toString()
    { 
	return super.toString() + "RRClos " + v.getDescr() + "  " + 
	    ch.getDescr() + Computation.linesep;
    }
}
