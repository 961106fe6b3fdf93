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
 * Enumerates total chains: every domain element appears once, so there are domSize! values, each a
 * permutation path ending in a self-loop.
 */
public class ChainTotExhGenerator extends Generator implements FunctionGenerator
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
    private boolean mapDomain;

    public void reset()
      {
	nextIndex = 0;
      }

    public void terminate()
      {
	nextIndex = maxIndex;
      }

    public boolean hasMoreElements()
      {
	return (nextIndex < maxIndex);
      }

    public Value nextValue() throws NoSuchElementException
      {
	return nextFunction();
      }

    public FunctionValue nextFunction() throws NoSuchElementException
      {
	if ( nextIndex == maxIndex )
	  throw new NoSuchElementException();

	val.init();
	// nextIndex % domSize is the head. nextIndex / domSize is read in mixed radix domSize-1,
	// domSize-2, ..., 1. For example, with domSize 3 and nextIndex 4, the chain is 1->2->0, 0->0.
	// An empty domain has the empty chain alone.
	if ( domSize > 0 )
	  {
	    int prev = nextIndex % domSize;
	    int bits = nextIndex / domSize;
	    int size = domSize - 1;
	    setScratch.init();
	    val.markHead(prev);
	    while (size > 0)
	      {
		setScratch.addElement(prev);
		int x = bits % size;
		bits /= size;
		size--;
		for( int i = 0; i < domSize; i++ )
		  if ( !setScratch.hasElement(i) )
		    {
		      if ( x == 0 )
			{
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
	// Chains are built over compact indices; with a mapped domain they are translated through
	// domMap and ranMap into real elements, and the head is marked again.
	if ( mapDomain )
	  {
	    domMap.compose(val,mapScratch);
	    mapScratch.compose(ranMap,result);
	    result.markHead(ranMap.mapsTo(nextIndex % domSize));
	  }

	nextIndex++;
	if ( _coloring != null )
	  _coloring.updateColoring(result);

	return result;
      }

    public void setValue(FunctionValue value)
      {
	result = value;
	if ( !mapDomain )
	  val = value;
      }

    /**
     * Unlike the other chain generators, this does not call terminate(), so nextIndex is kept. A
     * domain with gaps maps each member to its rank, and ranMap sends the rank back.
     */
    public void setDomain(SetValue dom)
      {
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
	computeMax();
      }

    /**
     * The range is treated as the domain, since a total chain uses the same elements for both.
     */
    public void setRange(SetValue ran)
      {
	setDomain(ran);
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
     * domSize!, which is 1 for domSize 0 or 1.
     */
    private void computeMax()
      {
	int prod = 1;
	for( int i = domSize; i > 1; i-- )
	  prod *= i;
	maxIndex = prod;
      }

    /**
     * The ChainType is flagged true for total chains. The generator starts exhausted until
     * reset().
     */
    public ChainTotExhGenerator(FunctionValue value, Variable var, Scope scope)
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
	ranMap = new FunctionValue((RelationType) domMap.getType(),domSize,domSize);
	val = result;
	valScratch = new FunctionValue(rt,domSize,domSize);
	mapScratch = new FunctionValue(rt,domSize,domSize);
	setScratch = new SetValue(new SetType(rt.domain()),domSize);
	computeMax();

	/* Terminate *after* we've recomputed domSize, maxIndex, etc. */
	rt = new ChainType(rt.domain(),true);
	setTypeGenerated(rt);
	terminate();
      }
  }
