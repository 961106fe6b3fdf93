/*
 * Enumerates relations one per class under the colorings, in two layers: a set generator picks the
 * domain subset, then one set generator per chosen domain element, in increasing element order,
 * picks that element's non-empty image. Colorings are chained so each layer sees the choices above
 * it, and images of equal-colored neighbors are capped to skip reorderings. The computed flag lets
 * hasMoreElements prepare a relation that nextRelation then hands out; the constructor leaves the
 * generator exhausted until reset, which setDomain and setRange also call.
 */
package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Variable;

public class RelIsoGenerator extends Generator implements RelationGenerator {
    private Coloring rangeColoring;
    private Coloring domainColoring;

    private ScalarType _dcolorType;
    private ScalarType _rcolorType;
    private SetValue _range;

    private RelationValue val;
    private RelationValue scratch;
    private RelationValue result;
    private FunctionValue rangeMap;
    private SetValue genDomain;
    private SetGenerator domGen;
    private SetGenerator ranGens[];
    private SetValue genRanges[];
    /**
     * Has domSize+1 entries: entry 0 is the domain coloring and entry i+1 extends entry i; image
     * generator i is built with entry i and given entry i+1 through setColoring.
     */
    private Coloring ranColors[];

    private int _dcolors[];
    private int _rcolors[][];
    private int _numColors[];
    private int _edgesGenerated[];
    /**
     * Members of the current domain subset in increasing order; only the first numDomElems entries
     * are valid.
     */
    private int domElems[];
    private long nextIndex;
    private long maxIndex;
    private int domSize;
    private int ranSize;
    private int numElems;
    private int numDomElems;

    private boolean mapResult;
    private boolean computed;

    public RelIsoGenerator(RelationValue result, Variable var, Scope scope, Coloring coloring) {
	super(var, var.getType());

	RelationType rt = (RelationType)var.getType();
	_dcolorType = rt.domain();
	_rcolorType = rt.range();
	nextIndex = 0;

	domSize = (int)_dcolorType.numValues(scope);
	ranSize = (int)_rcolorType.numValues(scope);
	_rcolors = new int[domSize][ranSize];
	_numColors = new int[domSize];
	_edgesGenerated = new int[domSize];
	_dcolors = new int[domSize];
	domElems = new int[domSize];
	genDomain = new SetValue(new SetType(_dcolorType), domSize);
	domGen = new SetIsoGenerator(genDomain, null, genDomain.getType(), scope, coloring);
	ranColors = new Coloring[domSize + 1];
	ranGens = new SetGenerator[domSize];
	genRanges = new SetValue[domSize];

	domainColoring = coloring.extend(var);
	domGen.setColoring(domainColoring);

	SetType ranType = new SetType(_rcolorType);
	ranColors[0] = domainColoring;
	for (int i = 0; i < domSize; i++) {
	    genRanges[i] = new SetValue(ranType, scope);
	    ranGens[i] = new SetIsoGenerator(genRanges[i], null, ranType, scope, ranColors[i]);
	    ranGens[i].setMinCard(1);
	    ranColors[i+1] = ranColors[i].extend(var);
	    ranGens[i].setColoring(ranColors[i+1]);
	}

	this.result = result;
	mapResult = false;

	numElems = domSize;
	maxIndex = domSize;
	rangeMap = new FunctionValue(new RelationType(_rcolorType, _rcolorType, true, true,
							     false, false, false), domSize, domSize);
	scratch = new RelationValue(new RelationType(_dcolorType, _rcolorType, false, false,
							  false, false, false), domSize, ranSize);
	val = result;

	rt = new RelationType(_dcolorType, _rcolorType);
	setTypeGenerated(rt);
	terminate();
    }

    public void setValue(RelationValue value) {
	result = value;
	if (! mapResult)
	    val = value;
    }

    public void setDomain(SetValue dom) {
	domGen.setDomain(dom);
	reset();
    }

    public void setRange(SetValue ran) {
	for (int i = 0; i < domSize; i++)
	    ranGens[i].setDomain(ran);
	reset();
    }

    public void reset() {
	domainColoring.reset();
	// Base colors of the domain elements, taken from the freshly reset domain coloring, later
	// decide which neighbors get a capped image.
	int allColors[] = domainColoring.coloring(_dcolorType);
	for (int i = 0; i < domSize; i++)
	    _dcolors[i] = allColors[i];
	nextIndex = 0;
	domGen.reset();
	// With no range elements no non-empty image exists, so the bound 0 makes the generator report
	// no values.
	if (ranSize == 0) {
	    maxIndex = 0;
	    return;
	}
	ranGens[0].reset();
	computed = false;
	// This is only a progress bound, 2 to the power domSize*ranSize (e.g. 64 for 2 by 3), or the
	// largest long where that does not fit. Enumeration really ends when domGen runs out.
	maxIndex = ranSize * domSize < 63 ? 1L << (ranSize * domSize) : Long.MAX_VALUE;
    }

    public void terminate() {
	nextIndex = maxIndex;
    }

    public boolean hasMoreElements() {
	// A relation prepared by an earlier call is still waiting, so it counts without advancing.
	if (computed)
	    return true;
	if (nextIndex >= maxIndex)
	    return false;
	if (computeNextRelation())
	    return true;
	// Once exhausted it stays so until reset.
	terminate();
	return false;
    }

    public Value nextValue() throws NoSuchElementException {
	return nextRelation();
    }

    public RelationValue nextRelation() throws NoSuchElementException {
	if (! computed) {
	    if (nextIndex == maxIndex)
		throw new NoSuchElementException();
	    if (! computeNextRelation())
		throw new NoSuchElementException();
	}
	// Clearing the flag makes the next hasMoreElements or nextRelation call advance to a new
	// relation.
	computed = false;
	if (_coloring != null)
	    _coloring.updateColoring(result);
	return result;
    }

    public boolean computeNextRelation() {
	if (computed)
	    return true;
	// The first call has no domain subset yet, so it picks one; later calls first try another
	// image choice under the current subset and only when those run out move to the next subset.
	if (nextIndex == 0)
	    return chooseNewDomain();
	if (chooseNewEdgeSet()) {
	    ++nextIndex;
	    computed = true;
	    return true;
	}
	return chooseNewDomain();
    }

    public boolean chooseNewDomain() {
	if (! domGen.hasMoreElements()) {
	    computed = false;
	    return false;
	}
	genDomain = domGen.nextSet();
	numDomElems = 0;
	int i;
	for (i = 0; i < domSize; i++)
	    if (genDomain.hasElement(i)) {
		domElems[numDomElems] = i;
		numDomElems++;
	    }
	val.init();
	ranColors[0].updateColoring(genDomain);
	for (i = 0; i < numDomElems; i++) {
	    // distinguish is applied to this element in layer i's coloring before its image generator
	    // is bounded and reset.
	    ranColors[i].distinguish(domElems[i], _dcolorType);
	    // For neighbors of equal base color, the image may be no larger than the previous one,
	    // which skips permutations of the same relation; other images have no bound.
	    ranGens[i].setMaxCard(i > 0 && _dcolors[domElems[i-1]] == _dcolors[domElems[i]]
				  ? genRanges[i-1].card() : -1);
	    ranGens[i].reset();
	    // Minimum card is 1, so an exhausted generator here means no non-empty image is allowed;
	    // the method then returns false without trying another subset.
	    if (! ranGens[i].hasMoreElements()) {
		computed = false;
		return false;
	    }
	    ranGens[i].nextSet();
	    val.setMapping(domElems[i], genRanges[i].bits());
	    ranColors[i+1].updateColoring(val);
	}
	++nextIndex;
	computed = true;
	return true;
    }

    public boolean chooseNewEdgeSet() {
	// An empty domain subset admits only the empty relation, already produced by chooseNewDomain.
	if (numDomElems == 0)
	    return false;
	int d = numDomElems - 1;
	// Works like an odometer from the last element: the current image is cleared, and a layer with
	// no more images is reset while the search steps back one layer; otherwise the layer takes its
	// next image and the following layer is re-colored, bounded and reset, then filled with its
	// first image on the next pass. Stepping back from layer 0 ends the subset.
	while (d < numDomElems) {
	    val.setMapping(domElems[d], 0);
	    if (! ranGens[d].hasMoreElements()) {
		if (d <= 0)
		    return false;
		ranGens[d].reset();
		d--;
		continue;
	    }
	    ranGens[d].nextSet();
	    val.setMapping(domElems[d], genRanges[d].bits());
	    d++;
	    if (d >= numDomElems)
		break;
	    ranColors[d].updateColoring(val);
	    ranColors[d].distinguish(domElems[d], _dcolorType);
	    ranGens[d].setMaxCard(_dcolors[domElems[d-1]] == _dcolors[domElems[d]]
				  ? genRanges[d-1].card() : -1);
	    ranGens[d].reset();
	}
	return true;
    }

    public double pctCompleted() {
	if (maxIndex == 0)
	    return 1.0;
	return (double)nextIndex / (double)maxIndex;
    }

    public long totalValues() {
	return maxIndex;
    }

    public long totalGenValues() {
	if (maxIndex <= 0) return 1L;
	return maxIndex;
    }

    public long valuesGend() {
	return nextIndex;
    }
}
