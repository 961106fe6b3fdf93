package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Type;
import ladybug.parse.Variable;

/**
 * Elements sharing a color are treated as interchangeable, so only one subset per count taken from
 * each color is produced.
 */
public class SetIsoGenerator
  extends Generator
  implements SetGenerator
{
  private Coloring _baseColoring;
  private ScalarType _colorType;
  private int[] _colors;
  private int[] colorSizes;
  private int numColors;
  private int[] firstElem;
  private int numElems;
  private int nextIndex;
  private int maxIndex;
  
  private SetValue _domain; // the values to enumerate (instead
			    // of the universe)
  private int domSize; // the size of the domain (instead of universe)
  private int _minCard;
  private int _maxCard;

  private SetValue val;
  // the value to modify (== scratch||result)
  private SetValue scratch;
  // the scratch value to use (if mapping)
  private SetValue result;
  // the result value

  // the mapping used, from the bits of the generated
  // value to the elements of result
  private FunctionValue map;

  private boolean mapResult;

  // true while val holds a computed value not yet returned
  private boolean computed;


  public SetIsoGenerator (SetValue value, Variable var, Scope scope,
			  Coloring baseColoring)
  {
    this (value, var, var.getType(), scope, baseColoring);
  }
  
  /**
   *  Construct a generator which may be reused as often as is necessary.
   *  To change the set, use the {@link #setValue} method.
   */

  public SetIsoGenerator (SetValue value, Variable var, Type t,
			  Scope scope, Coloring baseColoring)
  {
    super (var, t);
    _colorType = ((SetType)t).elemType();
    nextIndex = 0;
    // The arrays are sized from the full type, so any domain set later must have all its elements
    // below this size.
    domSize = (int)_colorType.numValues(scope);
    _colors = new int[domSize];
    colorSizes = new int[domSize];
    firstElem = new int[domSize];
    result = value;
    mapResult = false;
    // set type size == domain size until we know otherwise
    numElems = domSize; 
    // universe size for computing values
    maxIndex = domSize; 

    map = new FunctionValue (new RelationType (_colorType, _colorType,
					       true, true,
					       false, false,
					       false),
			     domSize, domSize);
    scratch = new SetValue (new SetType (_colorType), scope);

    val = result;
    _baseColoring = baseColoring;
    _maxCard = -1;
    _minCard = -1;

    // Starts exhausted; call setDomain or reset before enumerating.
    terminate();
  }

  public void setValue (SetValue value)
  {
    result = value;
    if (!mapResult)
      val = value;
  }


  /** Enumerate the values in dom instead of the full type domain */
  public void setDomain (SetValue dom)
  {
    numElems = dom.card();
    // Empty domain: after reset exactly one value, the empty set, is produced.
    if (numElems == 0) {
      domSize = 0;
      mapResult = false;
      _domain = null;
      val = result;
      reset();
      return;
    }

    domSize = dom.maxElem() + 1;
    if (domSize != numElems) {
      mapResult = true;
      _domain = dom;
      val = scratch;
      int j = 0;
      for(int i=0; i<domSize; i++)
	if (dom.hasElement(i)) {
	  map.addMapping(j,i);
	  j++;
	}
    } else {
      mapResult = false;
      _domain = null;
      val = result;
    }
    // Restarts enumeration, since run sizes and maxIndex depend on the domain.
    reset();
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
    // Drops any value cached by hasMoreElements before the reset.
    computed = false;
    if (domSize == 0) {
      // special case -- empty domain;
      // we can represent the empty result by (maxIndex=1,
      // color size=0)
      maxIndex = 1;
      return;
    }
    
    // Without a coloring all elements form one color, so one set per size is produced: 3 elements
    // give {}, {0}, {0,1}, {0,1,2}.
    if (_baseColoring == null) {
      for(int i=0; i<numElems; i++) _colors[i] = 0;

      maxIndex = numElems + 1; // one index per possible number of
      // elements taken from the single color, including none
      numColors = 1;
      colorSizes[0] = numElems;
      return;
    }
    int[] allColors = _baseColoring.coloring(_colorType);
    if (mapResult) {
      int j = 0;
      for(int i=0; i<domSize; i++)
	if (_domain.hasElement(i)) {
	  _colors[j++] = allColors[i];
	}
    } else {
      for(int i=0; i<domSize; i++)
	_colors[i] = allColors[i];
    }

    // Adjacent equal colors form runs and maxIndex is the product of (run size + 1); colors
    // [0,0,1] give runs of 2 and 1 and 6 indices. Equal colors that are not adjacent form separate
    // runs.
    numColors = 1;
    colorSizes[0] = 1;
    firstElem[0] = 0;
    maxIndex = 1;
    for(int i=1; i<numElems; i++) {
      if (_colors[i-1] != _colors[i]) {
	maxIndex *= colorSizes[numColors-1]+1;
	colorSizes[numColors] = 1;
	firstElem[numColors] = i;
	numColors++;
      } else {
	colorSizes[numColors-1]++;
      }
    }
    maxIndex *= colorSizes[numColors-1]+1;
  }

  public void terminate()
  {
    nextIndex = maxIndex;
  }

  public boolean hasMoreElements()
  {
    // Computes and caches the next set, so repeated calls do not skip values.
    return computeNextSet();
  }

  public Value nextValue() throws NoSuchElementException
  {
    return nextSet();
  }
  
  public SetValue nextSet () throws NoSuchElementException
  {
    if (!computeNextSet())
      throw new NoSuchElementException();

    computed = false; // don't reuse the value
    
    if (mapResult)
      // map the generated bits (in scratch) onto the elements of result
      map.image (val, result);

    if(_coloring != null) _coloring.updateColoring( result );
    return result;
  }

  /** Returns true if next set could be generated. Also sets
   * the next set value into val.
   */
  private boolean computeNextSet()
  {
    if (computed)
      return true;

    for (;;) {
      if (nextIndex == maxIndex)
	return false;
    
      int bits = nextIndex;
      val.init();
    
      // nextIndex is a mixed-radix number: digit i is how many
      // elements of color i are taken
      for(int i=0; i<numColors && bits != 0;
	  bits /= colorSizes[i]+1, i++) {
	// Digit x takes the first x elements of run i; with run sizes [2,1] starting at 0 and 2,
	// index 5 gives digits 2 and 1, i.e. {0,1,2}.
	int x = bits%(colorSizes[i]+1);
	if (x == 0)
	  continue;
	val.addBits (((1<<x)-1) << firstElem[i]);
      }
      nextIndex++;
    
      // Filtered sets are skipped by looping, so hasMoreElements already accounts for the
      // cardinality bounds.
      if (_minCard>0 &&
	  val.card() < _minCard)
	continue;
      else if (_maxCard>=0 &&
	       val.card() > _maxCard)
	continue;

      computed = true;
      return true;
    }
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
