/*
 * Enumerates chains over a colored domain, where elements of one color are taken in a fixed order,
 * so each chain is fixed by its sequence of colors. reset reads the coloring and groups equal
 * adjacent colors into runs. computeNextChain then decodes nextIndex into result and skips indices
 * that cannot be built. setDomain, setRange and the constructor all end by terminating, so reset
 * must run before the next pass.
 */
package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.ChainType;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Variable;

public class ChainIsoGenerator extends Generator implements FunctionGenerator
  {
    private int nextIndex = 0;
    private int maxIndex;
    private int domSize;
    /**
     * Maps a compact index to the real element. setDomain fills it when the domain has gaps, and
     * it is read only while mapDomain is set.
     */
    private int domElems[];
    private int colors[];
    /**
     * firstElem, nextElem and numElems are indexed by color. They hold the first compact index of
     * that color's run, the next unused index during decoding (-1 once none is left), and the run
     * length.
     */
    private int firstElem[];
    private int nextElem[];
    private int numElems[];
    /**
     * Holds the distinct colors in run order; a decoded digit x selects colorsUsed[x].
     */
    private int colorsUsed[];
    private int numColors;
    private FunctionValue result; // Final value returned by nextFunction()
    private ScalarType _dcolorType;
    private Coloring _domColoring;
    private SetValue _ranSet;
    private SetValue _domSet;
    private boolean mapDomain;
    private boolean computed;
    private boolean checkRange;

    /* Computes successor while iterating over all values that are in
     * _ranSet (even if checkRange == false) */
    private boolean computeNextChain()
      {
	// A skipped index goes on to the next one by another turn of this loop.
      next:
	for (;;)
	  {
	    if ( nextIndex >= maxIndex )
	      return false;

	    if ( computed )
	      return true;

	    // At index 0 nothing more is added, so result stays the empty chain.
	    result.init();
	    if ( nextIndex > 0 )
	      {
		int color, elem, prev, prevElem;
		int bits,size,x;
	
		// Past numColors, (nextIndex-1) % numColors gives the head's color, and the quotient is
		// read as digits naming each next link's color. For example, with colors A,A,B on indices
		// 0,1,2, nextIndex 4 gives head 2 (color B), and digit 0 picks A, so the chain is 2->0,
		// 0->0.
		if ( nextIndex > numColors )
		  {
		    for( int i = 0; i < numColors; i++ )
		      nextElem[i] = firstElem[i];
		    color = colorsUsed[(nextIndex-1) % numColors];
		    prev = firstElem[color];
		    bits = (nextIndex - 1) / numColors;
		    size = numColors;

		    if ( numElems[color] == 1 )
		      nextElem[color] = -1;
		    else nextElem[color] = prev + 1;
		    prevElem = prev;
		    if ( mapDomain )
		      prevElem = domElems[prev];
		    result.markHead(prevElem);

		    while ( bits > 0 )
		      {
			// The digits are taken after subtracting one, so color sequences of different lengths
			// do not share an index.
			x = (bits - 1) % size;
			bits = (bits - 1) / size;
			color = colorsUsed[x];
			elem = nextElem[color];
			// When the chosen color has no unused element left, this index has no chain and is
			// skipped.
			if ( elem == -1 )
			  {
			    nextIndex++;
			    computed = false;
			    continue next;
			  }
			else if ( (elem+1 < domSize) && (colors[elem+1] == color) )
			  nextElem[color] = elem+1;
			else nextElem[color] = -1;
			if ( mapDomain )
			  elem = domElems[elem];
			if ( checkRange && !_ranSet.hasElement(elem) )
			  {
			    computed = false;
			    nextIndex++;
			    continue next;
			  }
			result.addMapping(prevElem,elem);
			prevElem = elem;
		      }
		    result.addMapping(prevElem,prevElem);
		    result.markTail(prevElem);
		  }
		else
		  {
		    // Indices 1..numColors give single-element chains, each built from the first element
		    // of one color.
		    color = colorsUsed[nextIndex-1];
		    elem = firstElem[color];
		    if ( mapDomain )
		      elem = domElems[elem];
		    if ( checkRange && !_ranSet.hasElement(elem) )
		      {
			computed = false;
			nextIndex++;
			continue next;
		      }
		    result.markHead(elem);
		    result.markTail(elem);
		    result.addMapping(elem,elem);
		  }
	      }

	    computed = true;
	    return true;
	  }
      }

    public void reset()
      {
	nextIndex = 0;
	// With an empty domain, maxIndex computed for domSize 0 is 1, so only the empty chain is
	// produced.
	if ( domSize == 0 )
	  return;
	int allColors[] = _domColoring.coloring(_dcolorType);

	if ( mapDomain )
	  {
	    for( int i = 0; i < domSize; i++ )
	      colors[i] = allColors[domElems[i]];
	  }
	else
	  {
	    for( int i = 0; i < domSize; i++ )
	      colors[i] = allColors[i];
	  }

	numColors = 1;
	firstElem[colors[0]] = 0;
	nextElem[colors[0]] = 0;
	numElems[colors[0]] = 1;
	colorsUsed[0] = colors[0];
	for( int i = 1; i < domSize; i++ )
	  {
	    if ( colors[i] == colors[i-1] )
	      numElems[colors[i]]++;
	    else
	      {
		firstElem[colors[i]] = i;
		nextElem[colors[i]] = i;
		numElems[colors[i]] = 1;
		colorsUsed[numColors] = colors[i];
		numColors++;
	      }
	  }
	computeMax();

	computed = false;
      }

    public void terminate()
      {
	nextIndex = maxIndex;
	computed = false;
      }

    /**
     * This decodes the next chain and steps past skipped indices, so a true result lets
     * nextFunction reuse the computed chain.
     */
    public boolean hasMoreElements()
      {
	if ( nextIndex >= maxIndex )
	  return false;

	return computeNextChain();
      }

    public Value nextValue() throws NoSuchElementException
      {
	return nextFunction();
      }

    public FunctionValue nextFunction() throws NoSuchElementException
      {
	if ( nextIndex == maxIndex )
	  throw new NoSuchElementException();

	/* What's needed can still be 0 because the range might not contain
	 * enough elements to construct an injective chain */
	if ( !computeNextChain() )
	  throw new NoSuchElementException();

	nextIndex++;
	computed = false;

	if ( _coloring != null )
	  _coloring.updateColoring(result);

	return result;
      }

    public void setValue(FunctionValue value)
      {
	result = value;
      }

    public void setDomain(SetValue dom)
      {
	_domSet.init(dom);
	domSize = dom.card();
	int maxe = dom.maxElem() + 1;
	// When card is below maxElem+1 the domain has gaps, so its members are renumbered 0..domSize-1
	// through domElems.
	if ( domSize < maxe )
	  {
	    // The domain is being mapped onto a smaller domain.
	    mapDomain = true;
	    int j = 0;
	    for( int i = 0; i < maxe; i++ )
	      {
		if ( dom.hasElement(i) )
		  domElems[j++] = i;
	      }
	  }
	else if ( mapDomain )
	  {
	    // The domain no longer needs to be mapped.
	    mapDomain = false;
	  }
        // Range checks run only when the range lacks part of the domain.
        checkRange = !_ranSet.contains(_domSet);
	// computeMax still uses numColors from the last reset.
	computeMax();
	terminate();
      }

    public void setRange(SetValue ran)
      {
	_ranSet.init(ran);
        checkRange = !_ranSet.contains(_domSet);
        terminate();
      }

    public double pctCompleted()
      {
	if ( maxIndex == 0 )
	  return 1;

	return ((double) nextIndex) / ((double) maxIndex);
      }

    public long totalValues()
      {
	// return number of generated values
	return maxIndex;
      }

    public long totalGenValues()
      {
	if ( maxIndex == 0 )
	  return 1;

	return maxIndex;
      }

    public long valuesGend()
      {
	// return number of values that have already been generated
	return nextIndex;
      }

    /**
     * maxIndex is 1 + numColors + numColors^2 + ... + numColors^domSize. For example, 2 colors and
     * domSize 3 give 1+2+4+8 = 15.
     */
    private void computeMax()
      {
	int sum = 1;
	maxIndex = 1;
	for( int i = domSize; i > 0; i-- )
	  {
	    sum *= numColors;
	    maxIndex += sum;
	  }
      }

    public ChainIsoGenerator(FunctionValue value, Variable var, Scope scope,
			     Coloring baseColoring)
      {
	super(var,var.getType());
	result = value;
	value.markChain();
	RelationType rt = (RelationType) var.getType();

	/* Fill in coloring data structures */
	_domColoring = baseColoring;
	_dcolorType = rt.domain();
	domSize = (int) _dcolorType.numValues(scope);
	colors = new int[domSize];
	colorsUsed = new int[domSize];
	domElems = new int[domSize];
	numElems = new int[domSize];
	firstElem = new int[domSize];
	nextElem = new int[domSize];
	mapDomain = false;

	// Until reset reads the real coloring, the whole domain is treated as one color.
	numColors = 1;
	numElems[0] = domSize;
	firstElem[0] = 0;

	_ranSet = new SetValue(new SetType(rt.domain()),domSize);
	_ranSet.fullSet();
	_domSet = new SetValue(new SetType(rt.domain()),domSize);
	_domSet.fullSet();
	checkRange = false;
	computeMax();

	/* Terminate *after* we've recomputed domSize, maxIndex, etc. */
	rt = new ChainType(rt.domain());
	setTypeGenerated(rt);
	terminate();
      }
  }
