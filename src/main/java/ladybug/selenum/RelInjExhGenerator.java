/*
 * Enumerates every relation in which each range element is paired with at most one domain element,
 * by counting an index from 0 up to pow(domSize + 1, ranSize) and decoding it into a fresh
 * relation on each call. While setDomain or setRange describe a set with gaps, the relation is
 * built over compact indices in scratch buffers and then composed through a renumbering function
 * into the caller's result. The constructor leaves the generator exhausted, so reset must run
 * before enumeration.
 */
package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.Variable;

/**
 * An exhaustive Generator for relations which are injections.
 * 
 */
public class RelInjExhGenerator extends Generator implements RelationGenerator {

    private RelationValue valScratch;
    private RelationValue domScratch;
    private RelationValue ranScratch;

    /**
     * Where the decoded relation is written (val), where domain renumbering writes (domResult),
     * and what range renumbering reads (ranSource); each points to result or to a scratch buffer
     * depending on which mappings are active.
     */
    private RelationValue val;
    private RelationValue domResult;
    private RelationValue ranSource;

    private RelationValue result;

    private int nextIndex = 0;
    private int maxIndex;
    private long mask;

    private int domSize;
    private int ranSize;

    private FunctionValue domMap;
    private FunctionValue ranMap;

    private boolean mapDomain;
    private boolean mapRange;

    public RelInjExhGenerator(RelationValue result, Variable var, Scope scope) {
	super(var, var.getType()); 
	this.result = result;
	RelationType rt = (RelationType)var.getType(); 
	domSize = (int)rt.domain().numValues(scope);
	ranSize = (int)rt.range().numValues(scope);

	// These are presets -- they will get set by the first call to setDomain/setRange
	mapDomain = false;
	mapRange = false;
	domMap = new FunctionValue(new RelationType(rt.domain(), rt.domain(),
	    true, true, false, false, false), domSize, domSize);
	ranMap = new FunctionValue(new RelationType(rt.range(), rt.range(),
	    true, true, false, false, false), ranSize, ranSize);
	
	val = result;
	valScratch = new RelationValue(rt, domSize, ranSize);
	domScratch = new RelationValue(rt, domSize, ranSize);
	ranScratch = new RelationValue(rt, domSize, ranSize);

	computeMax();
	rt = new RelationType(rt.domain(), rt.range());
	rt.setInjection(true);
	setTypeGenerated(rt);
	terminate();
    }

    public void reset() {
	nextIndex = 0;
    }

    public void terminate() {
	nextIndex = maxIndex; }

    public boolean hasMoreElements() {
	return (nextIndex < maxIndex);  }
    
    public Value nextValue()
	throws NoSuchElementException
    {
	return nextRelation();
    }

    public RelationValue nextRelation()
	throws NoSuchElementException 
    {
	if (nextIndex == maxIndex)
	    throw new NoSuchElementException();
	int bits = nextIndex;
	val.init();
	for (int i = 0; i < ranSize; i++) {
	    // Each range element i takes one base-(domSize+1) digit: 0 leaves it unpaired, k pairs it
	    // with domain index k-1. With domSize 2 and ranSize 2, index 5 gives digits 2 then 1, so
	    // the pairs (1,0) and (0,1).
	    int to = bits % (domSize + 1);
	    if (to != 0)
		val.addMapping(to - 1, i);
	    bits /= (domSize + 1);
	}

	nextIndex++;
	// domMap pairs each actual domain element with its compact index, so composing it with val
	// restates the pairs in real domain elements.
	if (mapDomain)
	    domMap.compose(val, domResult);
	if (mapRange)
	    ranSource.compose(ranMap, result);
	if (_coloring != null)
	    _coloring.updateColoring(result);
	return result;
    }

    public void setValue(RelationValue value) { 
	result = value;
	if (!mapRange) {
	    if (mapDomain)
		domResult = result;
	    else 
		val = value; 
	}
    }

    public void setDomain(SetValue dom) { 
	domSize = dom.card();
	int maxe = dom.maxElem() + 1;
	// A set with gaps has fewer members than its largest element plus one, e.g. {0,2} has card 2
	// against 3; each member is then numbered by its rank, so 0 maps to 0 and 2 maps to 1.
	if (domSize < maxe) {
	    mapDomain = true;
	    val = valScratch;
	    if (mapRange) {
		domResult = domScratch;
		ranSource = domScratch;
	    }
	    else {
		domResult = result;
	    }
	    domMap.init();
	    int j = 0;
	    for (int i = 0; i < maxe; i++)
		if (dom.hasElement(i)) {
		    domMap.addMapping(i, j);
		    j++;
		}
	}
	else if (mapDomain) {
	    mapDomain = false;
	    if (mapRange) {
		ranSource = val;
	    } else {
		val = result;
	    }
	}
	computeMax();
    }

    public void setRange(SetValue ran) { 
	ranSize = ran.card();
	int maxe = ran.maxElem() + 1;
	if (ranSize < maxe) {
	    mapRange = true;
	    val = valScratch;
	    if (mapDomain) {
		ranSource = domScratch;
		domResult = domScratch;
	    } 
	    else {
		ranSource = val;
	    }
	    ranMap.init();	   
	    int j = 0;
	    for (int i = 0; i < maxe; i++)
		if (ran.hasElement(i)) {
		    ranMap.addMapping(j, i);
		    j++;
		}
	}
	else if (mapRange) {
	    mapRange = false;
	    if (mapDomain)
		domResult = result;
	    else
		val = result;
	}
	computeMax();
    }

    public double pctCompleted() {
	if (maxIndex == 0)
	    return 1.0;
	return ((double)nextIndex / (double)maxIndex);
    }

    public long totalValues() {
	return maxIndex;
    }

    public long totalGenValues() {
	if (maxIndex <= 0) return 1L; else return maxIndex;
    }

    public long valuesGend() { 
	return nextIndex;
    }

    private void computeMax() {
        maxIndex = (int)pow(domSize + 1, ranSize);
    }

}
