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
 * Enumerates every subset of the domain by counting through bit patterns, one index per subset.
 */
public class SetExhGenerator
  extends Generator
  implements SetGenerator
{
  //----------------------------------------------------------------
  //  fields
  //----------------------------------------------------------------

  private SetValue val;
  // the value to modify (== scratch||result)
  private SetValue scratch;
  // the scratch value to use (if mapping)
  private SetValue result;
  // the result value

  private FunctionValue map;
  // the mapping used, from the bits of the generated
  // value to the elements of result

  private long nextIndex;
  private long maxIndex;
  private int domSize;

  private int _minCard;
  private int _maxCard;

  private boolean mapResult;
  
  //----------------------------------------------------------------
  //  methods
  //----------------------------------------------------------------
  
  /**
   *  Construct a generator which may be reused as often as is necessary.
   *  To change the set, use the {@link #setValue} method.
   */

  public SetExhGenerator (SetValue value, Variable var, Scope scope)
  {
    super (var, var.getType());
    SetType st = (SetType)var.getType();
    ScalarType sct = st.elemType();
    nextIndex = 0;
    domSize = (int)sct.numValues(scope);
    // One index per subset: domSize 3 gives 8 indices, 0 to 7, each read as a bit pattern.
    maxIndex = 1L << domSize;
    result = value;
    setTypeGenerated (new SetType (sct));
    mapResult = false;

    map = new FunctionValue (new RelationType (sct, sct, true, true,
					       false, false, false),
			     domSize, domSize);
    scratch = new SetValue (st, domSize);
    val = result;

    _minCard = -1;
    _maxCard = -1;

    // Starts exhausted, so reset must be called before the first value.
    terminate();
  }

  public void setValue (SetValue value)
  {
    result = value;
    if (!mapResult)
      val = value;
  }

  public void setDomain (SetValue dom)
  {
    int j = 0;
    domSize = dom.card();
    // Elements run from 0 to maxElem, so the domain has no gaps exactly when its size equals max.
    int max = dom.maxElem() + 1;

    // nextIndex is left as it was, so callers reset after changing the domain.
    maxIndex = 1L<<domSize;
    
    // With gaps, bits are generated in scratch over 0..domSize-1 and bit j maps to the j-th
    // element; {1,4} maps 0 to 1 and 1 to 4.
    if (domSize != max) {
      mapResult = true;
      val = scratch;
      for(int i=0; i<max; i++)
	if (dom.hasElement(i)) {
	  map.addMapping(j,i);
	  j++;
	}
    } else {
      mapResult = false;
      val = result;
    }
  }

  public void setMinCard (int min)
  {
    _minCard = min;
  }

  public void setMaxCard (int max)
  {
    _maxCard = max;
  }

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
    // Passes over the indices whose sets fall outside the cardinality bounds; nextSet gives the
    // set at the index reached.
    while (nextIndex < maxIndex && (Long.bitCount(nextIndex) < _minCard
				    || _maxCard >= 0 && Long.bitCount(nextIndex) > _maxCard))
      nextIndex++;
    return nextIndex < maxIndex;
  }

  
  public Value nextValue() throws NoSuchElementException
  {
    return nextSet();
  }
  
  public SetValue nextSet () throws NoSuchElementException
  {
    if(!hasMoreElements())
      throw new NoSuchElementException();
    val.setBits ((int)nextIndex);
    nextIndex++;
    if (mapResult)
      // map the generated bits (in scratch) onto the elements of result
      map.image (val, result);
    if(_coloring != null) _coloring.updateColoring( result );
    return result;
  }

  public double pctCompleted()
  {
    if (maxIndex==0) return 1.0;
    return ((double)nextIndex)/(double)maxIndex;
  }

  public long totalValues()
  {
    return maxIndex;
  }

  public long totalGenValues()
  {
    return maxIndex<=0 ? 1 : maxIndex;
  }

  public long valuesGend()
  {
    return nextIndex;
  }
}
