package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.Variable;

/**
 * Enumerates total functions, where every domain element gets an image. Only the first index of
 * each range color class is tried as an image.
 */
public class FuncIsoTotGenerator extends Generator implements FunctionGenerator {
    
    // ----------------- state maintained from running to running
    
    private Coloring rangeColoring; // base coloring extended with var
    /**
     * Domain colors come from the base coloring and so do not depend on the function being built.
     */
    private Coloring domainColoring; // base coloring
    
    private ScalarType _dcolorType; // domain color type
    private ScalarType _rcolorType; // range color type      
    private SetValue _range;        // range values to map to (null if same as result)
    private SetValue _domain;       // domain set of values
    private FunctionValue val;      // function being generated (result or scratch)
    private FunctionValue scratch;  // scratch space for range-compressed function
    private FunctionValue result;   // result variable
    private FunctionValue rangeMap; // mapping for range set
    
    private int[] _dcolors;         // domain colors
    private int[][] _rcolors;       // range colors for each domain element
    private int[] _numColors;       // number of range colors for each domain element
    private int[] _edgesGenerated;  // number of edges generated for each domain colored element
    private int[] domElems;         // domain elements being generated.
    
    private long nextIndex, maxIndex;  // indices for # generated/maximum
    private int domSize, ranSize;      // sizes of domain and range types (not sets, types!)
    private int numElems, numDomElems; // total number of range and domain elements we generate
    private boolean mapResult;         // whether scratch result must be composed into range
    private boolean hasDomain;         // whether it has a domain

    /**
     * Creates a new function generator.
     *
     */
     public FuncIsoTotGenerator(FunctionValue value, Variable var,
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
	 _numColors = new int[domSize];
	 _edgesGenerated = new int[domSize];
	 _dcolors = new int[domSize];
	 domElems = new int[domSize];
	 // Until setDomain is called, the domain is every index of the domain type.
	 for (int i = 0; i < domSize; i++)
	    domElems[i] = i;
	 numDomElems = domSize;
	 result = value;
	 mapResult = false;
	 numElems = ranSize;
	 maxIndex = domSize;
	 rangeMap = new FunctionValue(new RelationType(_rcolorType,_rcolorType,
						true,true,false,false,false),
				      ranSize,ranSize);
	 scratch = new FunctionValue(new RelationType(_dcolorType,_rcolorType,
					       true,false,false,false,false),
				     domSize,ranSize);
	 val = result;
	 rangeColoring = baseColoring.extend(var);
	 domainColoring = baseColoring;
	 rt = new RelationType(_dcolorType, _rcolorType);
	 rt.setFunction(true);
	 rt.setTotal(true);
	 setTypeGenerated(rt);
	 terminate();
     }    

     public void setValue(FunctionValue value) {
	 result = value;
	 if (!mapResult) val = value;
     }

     public void setDomain(SetValue dom) {
	 _domain = dom;
	 int j = 0;
	 // Copies the member indices in ascending order into the front of domElems, and counts them.
	 for (int i = 0; i < domSize; i ++)
	     if (_domain.hasElement(i))
		 domElems[j++] = i;
	 numDomElems = j;
	 reset();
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
	 reset();
     }

     /** resets the generator. */
     public void reset() {
         // Get the domain colors (these don't change) and
	 // the initial range colors.
	 _dcolors = domainColoring.coloring(_dcolorType);
	 nextIndex = 0;
	 if (ranSize == 0) {
	     maxIndex = 0;
	     return;
	 }

         int i, j;
	 int[] allColors = domainColoring.coloring(_rcolorType);
         if (mapResult) {
	    j = 0;
	    for (i = 0; i < ranSize; i ++)
		if (_range.hasElement(i))
		    _rcolors[0][j++] = allColors[i];
         } else {
	    for (i = 0; i < ranSize; i ++)
		_rcolors[0][i] = allColors[i];
         }
	 _numColors[0] = 1;
	 for (i = 1; i < numElems; i ++)
	    if (_rcolors[0][i-1] != _rcolors[0][i])
		_numColors[0] ++;
	 // This is an upper bound; for example, ranSize 3 and domSize 2 give 9. nextFunction clamps it
	 // once no edge has an untried class.
	 maxIndex = pow(ranSize,domSize);
     }     

    /** terminates the generator. */
    public void terminate() {
	nextIndex = maxIndex;
    }

    /** Whether there are any more values in the generator. */
    public boolean hasMoreElements() {
	return (nextIndex < maxIndex);
    }

    /** Returns the next value. */
    public Value nextValue() throws NoSuchElementException {
	return nextFunction();
    }

    /** Returns the next value. */
    public FunctionValue nextFunction() throws NoSuchElementException {
	if (nextIndex == maxIndex)
	    throw new NoSuchElementException();
	int i = 0, j, k;
	// The first function maps everything to index 0. Range colors are recomputed after each edge
	// because the coloring depends on result so far.
	if (nextIndex == 0) {
	   boolean hasMoreEdges = false;
	   val.init();
	   val.addMapping(domElems[0],0);
	   _edgesGenerated[0] = 1;
	   if (_numColors[0] > 1)
	      hasMoreEdges = true;
	   for (int edge = 1; edge < numDomElems; edge ++) {
	      if (mapResult) {
		 val.compose(rangeMap, result);
		 rangeColoring.updateColoring(result);
		 int[] allColors = rangeColoring.coloring(_rcolorType);
		 j = 0;
		 for (k = 0; k < ranSize; k ++)
		     if (_range.hasElement(k))
			 _rcolors[edge][j++] = allColors[k];
	      } else {
		 rangeColoring.updateColoring(result);
		 int[] allColors = rangeColoring.coloring(_rcolorType);
		 for (i = 0; i < ranSize; i ++)
		     _rcolors[edge][i] = allColors[i];
	      }
	      _numColors[edge] = 1;
	      for (i = 1; i < numElems; i ++)
		 if (_rcolors[edge][i-1] != _rcolors[edge][i])
		     _numColors[edge] ++;
	      val.addMapping(domElems[edge],0);
	      _edgesGenerated[edge] = 1;
	      if (_numColors[edge] > 1)
		 hasMoreEdges = true;
	   }
	   nextIndex ++;
	   if (mapResult)
		    val.compose(rangeMap, result);
	   if (_coloring != null)
		    _coloring.updateColoring(result);
	   // If no edge has a second color class, this single function is the only one.
	   if (!hasMoreEdges)
	      maxIndex = nextIndex;
	   return result;
        }
	int edge;
	// Finds the last edge that still has an untried class, and advances it to the start of its
	// next class.
	for (edge = numDomElems-1; edge >= 0; edge --) {
	    i = val.mapsTo(domElems[edge]);
	    val.removeMapping(domElems[edge], i);
	    if (_edgesGenerated[edge] < _numColors[edge]) {
		// Skips the rest of the current color class so that only class-start indices are used.
		for (i ++ ; i < numElems; i ++) {
		    if (_rcolors[edge][i-1] != _rcolors[edge][i])
			break;
		}
		val.addMapping(domElems[edge],i);
		_edgesGenerated[edge] ++;
		break;
	    }
        }
	if (edge < 0)
	       throw new NoSuchElementException();
	int to = i;
        for (edge ++; edge < numDomElems; edge ++) {
	    if (mapResult) {
		val.compose(rangeMap, result);
		rangeColoring.updateColoring(result);
		int[] allColors = rangeColoring.coloring(_rcolorType);
		j = 0;
		for (i = 0; i < ranSize; i ++)
		    if (_range.hasElement(i))
			_rcolors[edge][j++] = allColors[i];
	    } else {
		rangeColoring.updateColoring(result);
		int[] allColors = rangeColoring.coloring(_rcolorType);
		for (i = 0; i < ranSize; i ++)
		    _rcolors[edge][i] = allColors[i];
	    }
	    _numColors[edge] = 1;
	    for (i = 1; i < numElems; i ++)
		if (_rcolors[edge][i-1] != _rcolors[edge][i])
		    _numColors[edge] ++;
	    // Later edges restart at 0 when the domain color changes; otherwise they copy the advanced
	    // image, so images within a domain-color run are equal.
	    if (_dcolors[domElems[edge]] != _dcolors[domElems[edge-1]]) {
		to = 0;
		_edgesGenerated[edge] = 1;
	    } else
		_edgesGenerated[edge] = _edgesGenerated[edge-1];
	    val.addMapping(domElems[edge],to);
	}
	nextIndex ++;
	if (mapResult)
	    val.compose(rangeMap, result);
	if (_coloring != null)
	    _coloring.updateColoring(result);
	boolean hasMoreEdges = false;
	// When no edge can advance, maxIndex is clamped so hasMoreElements turns false.
	for (i = 0; i < numDomElems; i ++)
	    if (_edgesGenerated[i] < _numColors[i]) {
		hasMoreEdges = true;
		break;
	    }
	if (!hasMoreEdges)
	    maxIndex = nextIndex;
	return result;
    }           
    
    /** Gets percent completed. */
    public double pctCompleted() {
	// An empty enumeration reports itself as complete.
	if (maxIndex == 0) return 1;
	return (double)nextIndex/(double)maxIndex;
    }
    
    // subclasses of Generator
    public long totalValues() {return maxIndex;}
    public long totalGenValues() {return maxIndex <= 0 ? 1 : maxIndex;}
    public long valuesGend() {return nextIndex;}
}
