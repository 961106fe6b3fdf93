package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.ChainType;
import ladybug.parse.RelationType;
import ladybug.parse.SetType;
import ladybug.parse.Variable;

/**
 * Enumerates chains over the domain: index 0 is the empty function, then every injective path
 * whose tail maps to itself. The generator starts exhausted, so reset() must be called before use.
 */
public class ChainExhGenerator extends Generator implements FunctionGenerator
  {
    private int nextIndex = 0;
    private int maxIndex;
    private int domSize;
    private FunctionValue domMap;  // Used for domain-mapping
    private FunctionValue ranMap;  // Used for domain-mapping
    private FunctionValue valScratch; // Used for domain-mapping
    private FunctionValue mapScratch; // Used for domain-mapping
    private FunctionValue val;     // Used for domain-mapping
    private FunctionValue result; // Final value returned by nextFunction()
    private SetValue setScratch;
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

	    // Caches the value for the current index, so hasMoreElements() followed by nextFunction()
	    // builds it only once.
	    if ( computed )
	      return true;

	    val.init();
	    if ( nextIndex > 0 )
	      {
		int prev,bits,size;

		// For indices above domSize, (nextIndex-1) % domSize gives the head and (nextIndex-1) /
		// domSize gives the later choices. Each choice picks the x-th unused element. For example,
		// with domSize 3 and nextIndex 8, head 1 and bits 2 give x=1 from {0,2}, which is chain
		// 1->2, 2->2.
		if ( nextIndex > domSize )
		  {
		    prev = (nextIndex - 1) % domSize;
		    bits = (nextIndex - 1) / domSize;
		    size = domSize - 1;
		    setScratch.init();
		    val.markHead(prev);
		    while (bits > 0)
		      {
			setScratch.addElement(prev);
			// The bits-1 numbering makes bits 0 end the chain, so one index range covers every
			// chain length.
			int x = (bits - 1) % size;
			bits = (bits - 1) / size;
			size--;
			for( int i = 0; i < domSize; i++ )
			  if ( !setScratch.hasElement(i) )
			    {
			      if ( x == 0 )
				{
				  // Skips an index whose element is outside _ranSet by moving to the
				  // next index.
				  if ( checkRange && !_ranSet.hasElement(mapDomain ? ranMap.mapsTo(i) : i) )
				    {
				      computed = false;
				      nextIndex++;
				      continue next;
				    }
				  val.addMapping(prev,i);
				  prev = i;
				  break;
				}
			      else x--;
			    }
		      }

		    val.addMapping(prev,prev);
		    val.markTail(prev);
		  }
		else
		  {
		    // Indices 1..domSize are the one-element chains e->e with e = nextIndex-1.
		    if ( checkRange
			 && !_ranSet.hasElement(mapDomain ? ranMap.mapsTo(nextIndex-1) : nextIndex-1) )
		      {
			computed = false;
			nextIndex++;
			continue next;
		      }
		    val.markHead(nextIndex-1);
		    val.markTail(nextIndex-1);
		    val.addMapping(nextIndex-1,nextIndex-1);
		  }
	      }

	    // Chains are built over compact indices 0..domSize-1. They are then translated through
	    // domMap and ranMap into real elements, and the head is marked again.
	    if ( mapDomain )
	      {
		domMap.compose(val,mapScratch);
		mapScratch.compose(ranMap,result);
		if ( nextIndex > 0 )
		  result.markHead(ranMap.mapsTo((nextIndex-1) % domSize));
	      }

	    computed = true;
	    return true;
	  }
      }

    public void reset()
      {
	nextIndex = 0;
	computed = false;
      }

    public void terminate()
      {
	nextIndex = maxIndex;
	computed = false;
      }

    public boolean hasMoreElements()
      {
	if ( nextIndex >= maxIndex )
	  return false;

	// Without a range check every index yields a value. With one, the value must be computed,
	// which may advance nextIndex past skipped indices.
	if ( !checkRange )
	  return true;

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

    /**
     * val aliases result unless the domain is mapped, in which case val stays the scratch value.
     */
    public void setValue(FunctionValue value)
      {
	result = value;
	if ( !mapDomain )
	  val = value;
      }

    /**
     * A domain with gaps (card below maxElem+1) turns on mapping: domMap sends each member to its
     * rank, and ranMap sends the rank back. The generator is left exhausted.
     */
    public void setDomain(SetValue dom)
      {
	_domSet.init(dom);
	domSize = dom.card();
	int maxe = dom.maxElem() + 1;
	if ( domSize < maxe )
	  {
	    // The domain is being mapped onto a smaller domain.
	    mapDomain = true;
	    val = valScratch;
	    domMap.init();
	    ranMap.init();
	    int j = 0;
	    for( int i = 0; i < maxe; i++ )
	      {
		if ( dom.hasElement(i) )
		  {
		    domMap.addMapping(i,j);
		    ranMap.addMapping(j,i);
		    j++;
		  }
	      }
	  }
	else if ( mapDomain )
	  {
	    // The domain no longer needs to be mapped.
	    mapDomain = false;
	    val = result;
	  }
        // The range is checked only when it does not contain the whole domain.
        checkRange = !_ranSet.contains(_domSet);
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
     * Counts the empty function plus all chains of lengths 1..domSize. For domSize 3 that is
     * 1+3+6+6=16.
     */
    private void computeMax()
      {
	int sum = 1;
	maxIndex = 1;
	for( int i = domSize; i > 0; i-- )
	  {
	    sum *= i;
	    maxIndex += sum;
	  }
      }

    /**
     * value is marked as a chain, and result writes into it directly. Scratch maps and sets are
     * sized to the full domain.
     */
    public ChainExhGenerator(FunctionValue value, Variable var, Scope scope)
      {
	super(var,var.getType());
	result = value;
	value.markChain();
	RelationType rt = (RelationType) var.getType();
	domSize = (int) rt.domain().numValues(scope);
	mapDomain = false;
	domMap =
	  new FunctionValue(new RelationType(rt.domain(),rt.domain(),
					     true,true,
					     false,false,
					     false),
			    domSize,domSize);
	ranMap =
	  new FunctionValue(new RelationType(rt.domain(),rt.domain(),
					     true,true,
					     false,false,
					     false),
			    domSize,domSize);
	val = result;
	valScratch = new FunctionValue(rt,domSize,domSize);
	mapScratch = new FunctionValue(rt,domSize,domSize);
	setScratch = new SetValue(new SetType(rt.domain()),domSize);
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
