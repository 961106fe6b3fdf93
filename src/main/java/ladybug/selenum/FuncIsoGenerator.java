package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Variable;

/**
 * Enumerates functions over subsets of the domain, with the subsets coming from a SetIsoGenerator.
 * Colorings prune range choices that would only give isomorphic copies.
 */
public class FuncIsoGenerator extends Generator implements FunctionGenerator {
    
    // ----------------- state maintained from running to running
    
    private Coloring rangeColoring;
    private Coloring domainColoring;
    
    private ScalarType _dcolorType; // domain color type
    private ScalarType _rcolorType; // range color type      
    private SetValue _range;        // range values to map to (null if same as result)
    private FunctionValue val;      // function being generated (result or scratch)
    private FunctionValue scratch;  // scratch space for range-compressed function
    private FunctionValue result;   // result variable
    private FunctionValue rangeMap; // mapping for range set
    private SetValue genDomain;     // domain set of values (connected to domGen)
    private SetGenerator domGen;    // domain value generator
    
    private int[] _dcolors;         // domain colors
    private int[][] _rcolors;       // range colors for each domain element
    private int[][] _rmax;          // maximum number of edges for colored range element
    private int[][] _rdegree;       // current edge choices
    private int[] _numColors;       // number of range colors for each domain element
    private int[] _edgesGenerated;  // number of edges generated for each domain colored element
    private int[] domElems;         // domain elements being generated.
    
    private long nextIndex, maxIndex;  // indices for # generated/maximum
    private int domSize, ranSize;      // sizes of domain and range types (not sets, types!)
    private int numElems, numDomElems; // total number of range and domain elements we generate
    private boolean mapResult;         // whether scratch result must be composed into range
    private boolean computed;          // whether computation for current domain is done
    private boolean sameTypes;  // whether domain and range color types are the same
 

    /**
     * Creates a new function generator.
     *
     */
     public FuncIsoGenerator(FunctionValue value, Variable var,
			    Scope scope, Coloring baseColoring) {
	 super(var, var.getType());
       
	 // get all relevant data
	 RelationType rt = (RelationType) var.getType();
	 _dcolorType = rt.domain();
	 _rcolorType = rt.range();
	 
	 nextIndex = 0;
	 domSize = (int)_dcolorType.numValues(scope);
	 ranSize = (int)_rcolorType.numValues(scope);
	 _rcolors = new int[domSize][ranSize];
	 _rmax = new int[domSize][ranSize];
	 _rdegree = new int[domSize][ranSize];
	 _numColors = new int[domSize];
	 _edgesGenerated = new int[domSize];
	 _dcolors = new int[domSize];
	 domElems = new int[domSize];
	 genDomain = new SetValue(new SetType(_dcolorType),domSize);
         domGen = new SetIsoGenerator(genDomain, null, genDomain.getType(),
				      scope, baseColoring);
	 result = value;
	 mapResult = false;
	 numElems = ranSize;
	 // This is a placeholder bound; reset() recomputes maxIndex before any value is produced.
	 maxIndex = domSize;
	 rangeMap = new FunctionValue(new RelationType(_rcolorType,_rcolorType,
						true,true,false,false,false),
				      ranSize,ranSize);
	 scratch = new FunctionValue(new RelationType(_dcolorType,_rcolorType,
					       true,false,false,false,false),
				     domSize,ranSize);
	 val = result;
         domainColoring = baseColoring.extend(var);
	 domGen.setColoring(domainColoring);
         rangeColoring = domainColoring.extend(var);
         rt = new RelationType(_dcolorType, _rcolorType);
	 rt.setFunction(true);
	 setTypeGenerated(rt);
	 // Leaves nextIndex equal to maxIndex, so nothing is generated until reset() is called.
	 terminate();
     }    

     public void setValue(FunctionValue value) {
	 result = value;
	 if (!mapResult) val = value;
     }

     public void setDomain(SetValue dom) {
	 domGen.setDomain(dom);
	 terminate();
     }

     public void setRange(SetValue ran) {
	 numElems = ran.card();
	 if (numElems == 0) {
	     ranSize = 0;
	     mapResult = false;
	     _range = null;
	     val = result;
	     reset();
	     return;
	 }
	 // A range that is not a prefix of the type is generated compactly into scratch over
	 // 0..numElems-1 and then composed through rangeMap. For example, range {1,3} gives card 2 and
	 // ranSize 4, with rangeMap 0->1 and 1->3.
	 ranSize = ran.maxElem()+1;
	 if (ranSize != numElems) {
	     mapResult = true;
	     _range = ran;
	     val = scratch;
	     int j = 0;
	     rangeMap.init();
	     for (int i = 0; i < ranSize; i ++)
		 if (ran.hasElement(i))
		     rangeMap.addMapping(j++,i);
	 } else {
	     mapResult = false;
	     _range = null;
	     val = result;
	 }
	 // After a range change the generator stays terminated until reset().
	 terminate();
     }

     /** resets the generator. */
     public void reset() {
	 nextIndex = 0;
	 domGen.reset();
	 // With no domain sets or an empty range, maxIndex is zero and nothing is generated.
	 if (!domGen.hasMoreElements()) {
	     maxIndex = 0;
	     return;
	 } else if (ranSize == 0) {
	     maxIndex = 0;
	     return;
	 }
         // Get the domain colors (these don't change) and
	 // call newDomain to pick up the domain.
         _dcolors = domainColoring.coloring(_dcolorType);
	 
	 if (!newDomain()) {
	     computed = false;
	     maxIndex = 0;
	     return;
	 }
	 computed = true;
	 if (mapResult) val.compose(rangeMap, result);
	 // This is only an upper bound: each domain index is either unmapped or maps to one of ranSize
	 // values. For example, ranSize 2 and domSize 3 give 3^3 = 27. It is lowered to nextIndex once
	 // the enumeration runs out.
	 maxIndex = pow(ranSize+1,domSize);
     }     

    /** terminates the generator. */
    public void terminate() {
	nextIndex = maxIndex;
    }

    /** Whether there are any more values in the generator. */
    public boolean hasMoreElements() {
	// This may compute the next function eagerly; the computed flag keeps nextFunction from
	// advancing a second time.
	if (nextIndex >= maxIndex)
	    return false;
	else
	    return computeNextFunction();
    }

    /** Returns the next value. */
    public Value nextValue() throws NoSuchElementException {
	return nextFunction();
    }

    /** Returns the next value. */
    public FunctionValue nextFunction() throws NoSuchElementException {
	if (nextIndex == maxIndex)
	    throw new NoSuchElementException();
	if (!computeNextFunction())
	    throw new NoSuchElementException();
	if (_coloring != null)
	    _coloring.updateColoring(result);
	// Clearing computed makes the next hasMoreElements or nextFunction call advance.
	computed = false;
	nextIndex ++;
	return result;
    }

    private boolean computeNextFunction() {
	if (computed)
	    return true;
	if (chooseNextEdge()) {
	    computed = true;
	    if (mapResult)
		val.compose(rangeMap, result);
	    return true;
	}
	// That domain is done.  Move to next one.
	if (!newDomain()) {
	    computed = false;
	    // Shrinking maxIndex to nextIndex ends iteration and makes pctCompleted reach 1.
	    maxIndex = nextIndex;
	    return false;
	}
	computed = true;
	if (mapResult)
	    val.compose(rangeMap, result);
	return true;
    }

    /** Chooses new set of mappings for next domain value.
	Must return true if it finds one, false otherwise.
     */
    private boolean newDomain() {
	int i;
	if (!domGen.hasMoreElements())
	    return false;
	domGen.nextSet();
	numDomElems = 0;
	for (i = 0; i < domSize; i ++)
	    if (genDomain.hasElement(i)) {
		domElems[numDomElems] = i;
		numDomElems ++;
	    }
	val.init();
	// An empty domain set yields the empty function once.
	if (numDomElems == 0)
	    return true;
	rangeColoring.reset();
	// Range colors are computed relative to the first domain element by distinguishing it.
	rangeColoring.distinguish(domElems[0], _dcolorType);
	int[] allColors = rangeColoring.coloring(_rcolorType);
        if (mapResult) {
	    int j = 0;
	    for (i = 0; i < ranSize; i ++)
		if (_range.hasElement(i))
		    _rcolors[0][j++] = allColors[i];
        } else {
	    for (i = 0; i < ranSize; i ++)
		_rcolors[0][i] = allColors[i];
        }
	val.addMapping(domElems[0],0);
	_edgesGenerated[0] = 1;
	// _rdegree is indexed by domain color and range index. It counts how many elements of that
	// domain color currently map to each range index.
	_rdegree[_dcolors[domElems[0]]][0] = 1;
	_rmax[0][0] = numDomElems;
	_numColors[0] = 1;
	// Equal adjacent range colors form a class. At the start of a class the cap is numDomElems;
	// inside a class the cap is the previous index's degree, so degrees never increase within a
	// class.
	for (i = 1; i < numElems; i ++)
	    if (_rcolors[0][i-1] != _rcolors[0][i]) {
		_numColors[0] ++;
		_rmax[0][i] = numDomElems;
		_rdegree[_dcolors[domElems[0]]][i] = 0;
	    } else {
		_rmax[0][i] = _rdegree[_dcolors[domElems[0]]][i-1];
		_rdegree[_dcolors[domElems[0]]][i] = 0;
	    }
	for (int edge = 1; edge < numDomElems; edge ++) {
	    int j = 0;
	    if (mapResult) {
		// Coloring reads result, so in compact mode scratch is composed into result before
		// recoloring.
		val.compose(rangeMap, result);
		rangeColoring.updateColoring(result);
		rangeColoring.distinguish(domElems[edge], _dcolorType);
		allColors = rangeColoring.coloring(_rcolorType);
		for (i = 0; i < ranSize; i ++)
		    if (_range.hasElement(i))
			_rcolors[edge][j++] = allColors[i];
	    } else {
		rangeColoring.updateColoring(result);
		rangeColoring.distinguish(domElems[edge], _dcolorType);
		allColors = rangeColoring.coloring(_rcolorType);
		for (i = 0; i < ranSize; i ++)
		    _rcolors[edge][i] = allColors[i];
	    }
	    _numColors[edge] = 1;
	    for (i = 1; i < numElems; i ++)
		if (_rcolors[edge][i-1] != _rcolors[edge][i])
		    _numColors[edge] ++;
	    // Degree counts restart whenever the domain color changes from the previous element.
	    if (_dcolors[domElems[edge]] != _dcolors[domElems[edge-1]])
		for (i = 0; i < numElems; i ++)
		    _rdegree[_dcolors[domElems[edge]]][i] = 0;
	    _rmax[edge][0] = numDomElems;
	    for (i = 1; i < numElems; i ++)
		if (_rcolors[edge][i-1] != _rcolors[edge][i])
		    _rmax[edge][i] = numDomElems;
		else
		    _rmax[edge][i] = 0;
	    val.addMapping(domElems[edge],0);
	    _rdegree[_dcolors[domElems[edge]]][0] ++;
	    // Once an element maps to index 0, the cap of index 1 in the same class follows index 0's
	    // degree.
	    if (numElems > 1)
		if (_rcolors[edge][0] == _rcolors[edge][1])
		    _rmax[edge][1] = _rdegree[_dcolors[domElems[edge]]][0];
	    _edgesGenerated[edge] = 1;
	}
	return true;
    }
    
    /** Chooses next set of mappings for next domain value.
	Must return true if it finds one, false otherwise.
     */
    private boolean chooseNextEdge() {
	// Works as a backtracking odometer. It undoes the last edge, tries the next allowed class for
	// it, and then rebuilds all later edges under fresh colorings.
	int edge = numDomElems-1;
	while (edge >= 0) {
	    int prev = val.mapsTo(domElems[edge]);
	    val.removeMapping(domElems[edge],prev);
	    _rdegree[_dcolors[domElems[edge]]][prev] --;
	    // Removing an edge restores the cap of the following same-class index.
	    if (prev+1 < numElems && _rcolors[edge][prev] == _rcolors[edge][prev+1])
	       _rmax[edge][prev+1] = _rdegree[_dcolors[domElems[edge]]][prev];
	    // Once every class has been tried for this edge, it backtracks to the previous one.
	    if (_edgesGenerated[edge] >= _numColors[edge]) {
		edge --;
		continue;
	    }
	    while (true) {
		int to;
		// Only class-start indices below their cap are candidates; full classes are counted as
		// tried.
		for (to = prev+1; to < numElems; to ++) {
		    if (_rcolors[edge][to-1] != _rcolors[edge][to])
			if (_rdegree[_dcolors[domElems[edge]]][to] != _rmax[edge][to])
			    break;
			else
			    _edgesGenerated[edge] ++;
		}
		if (to >= numElems) {
		    edge --;
		    break;
		}
		val.addMapping(domElems[edge],to);
		_edgesGenerated[edge] ++;
		_rdegree[_dcolors[domElems[edge]]][to] ++;
		if (to+1 < numElems && _rcolors[edge][to] == _rcolors[edge][to+1])
		    _rmax[edge][to+1] = _rdegree[_dcolors[domElems[edge]]][to];
		prev = to;
		edge ++;
		while (true) {
		    if (edge >= numDomElems) {
			if (mapResult)
			    val.compose(rangeMap, result);
			return true;
		    }
		    int j;
		    if (mapResult) {
			val.compose(rangeMap, result);
			rangeColoring.updateColoring(result);
			rangeColoring.distinguish(domElems[edge], _dcolorType);
			int[] allColors = rangeColoring.coloring(_rcolorType);
			j = 0;
			for (int k = 0; k < ranSize; k ++)
			    if (_range.hasElement(k))
				_rcolors[edge][j++] = allColors[k];
		    } else {
			rangeColoring.updateColoring(result);
			rangeColoring.distinguish(domElems[edge], _dcolorType);
			int[] allColors = rangeColoring.coloring(_rcolorType);
			for (j = 0; j < ranSize; j ++)
			    _rcolors[edge][j] = allColors[j];
		    }
		    _numColors[edge] = 1;
		    for (j = 1; j < numElems; j ++)
			if (_rcolors[edge][j-1] != _rcolors[edge][j])
			    _numColors[edge] ++;
		    _rmax[edge][0] = numDomElems;
		    for (j = 1; j < numElems; j ++)
			if (_rcolors[edge][j-1] != _rcolors[edge][j])
			    _rmax[edge][j] = numDomElems;
			else
			    _rmax[edge][j] = 0;
		    // A new domain color restarts at range index 0 with cleared degrees.
		    if (_dcolors[domElems[edge]] != _dcolors[domElems[edge-1]]) {
			to = 0;
			_edgesGenerated[edge] = 1;
			for (j = 0; j < numElems; j ++)
			    _rdegree[_dcolors[domElems[edge]]][j] = 0;
		    } else {
			// With the same domain color, the element reuses the previous image unless that index
			// is at its cap.
			if (_rdegree[_dcolors[domElems[edge]]][to] == _rmax[edge][to]) {
			    for (to ++; to < numElems; to ++) {
				if (_rcolors[edge][to-1] != _rcolors[edge][to])
				    if (_rdegree[_dcolors[domElems[edge]]][to] != _rmax[edge][to])
					break;
				    else
					_edgesGenerated[edge] ++;
			    }
			    // no free range element left: search again at this edge
			    if (to >= numElems)
				break;
			} 
			// The element inherits the previous element's count of tried classes.
			_edgesGenerated[edge] = _edgesGenerated[edge-1];
		    }
		    val.addMapping(domElems[edge],to);
		    _rdegree[_dcolors[domElems[edge]]][to] ++;
		    if (to+1 < numElems && _rcolors[edge][to] == _rcolors[edge][to+1])
			_rmax[edge][to+1] = _rdegree[_dcolors[domElems[edge]]][to];
		    edge ++;
		}
	    }
	}
	return false;
    }
    
    /** Gets percent completed. */
    public double pctCompleted() {
	// An empty enumeration reports itself as complete.
	if (maxIndex == 0) return 1;
	return (double)nextIndex/(double)maxIndex;
    }
    
    // subclasses of Generator
    public long totalValues() {return maxIndex;}
    /**
     * This never returns zero, so callers can divide by it.
     */
    public long totalGenValues() {return maxIndex <= 0 ? 1 : maxIndex;}
    public long valuesGend() {return nextIndex;}
}
