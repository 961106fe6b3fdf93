/*
 * Enumerates every total function from a domain of domSize elements to a range of ranSize
 * elements, one per nextFunction call, by reading a counter as a domSize-digit number in base
 * ranSize. The constructor leaves the generator exhausted, so reset must be called before the
 * first value. When setDomain or setRange receive a sparse set, the function is built on dense
 * indices in a scratch value and then composed with renaming maps into result. The fields val,
 * domResult and ranSource are rewired to chain these stages, and the same result object is
 * overwritten and returned on every call.
 */
package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.Variable;

/**
 * A FunctionGenerator that cycles through all possible total functions
 * from a set of size domSize to a set of size ranSize.
 */
public final class FuncTotExhGenerator extends Generator implements FunctionGenerator {
  private int nextIndex = 0;    // # of functions already generated
  private int maxIndex;         // # of functions possible
  private int domSize;
  private int ranSize;

  /**
   * Where the dense function is written: result itself when no renaming is active, otherwise
   * valScratch.
   */
  private FunctionValue val;

  // These are for the renaming of values
  private FunctionValue domMap;
  /**
   * domMap sends each present domain element to its dense index; ranMap sends each dense range
   * index back to its element.
   */
  private FunctionValue ranMap;
  private boolean mapDomain;
  private boolean mapRange;

  private FunctionValue domScratch, ranScratch, valScratch;
  private FunctionValue result;
  private FunctionValue domResult;
  /**
   * domResult receives the domain-renamed function and ranSource is what range renaming reads;
   * both are reassigned by setValue, setDomain and setRange.
   */
  private FunctionValue ranSource;

  public FuncTotExhGenerator(FunctionValue value, Variable var, Scope scope) {
    super(var, var.getType());
    result = value;
    RelationType rt = (RelationType) var.getType();
    domSize = (int) rt.domain().numValues(scope);
    ranSize = (int) rt.range().numValues(scope);
    mapDomain = false;
    mapRange = false;
    domMap = new FunctionValue(new RelationType(rt.domain(),rt.domain(),
                            true,true,false,false,false),domSize,domSize);
    ranMap = new FunctionValue(new RelationType(rt.range(),rt.range(),
                            true,true,false,false,false),ranSize,ranSize);
    val = result;
    domScratch = new FunctionValue(rt, domSize, ranSize);
    ranScratch = new FunctionValue(rt, domSize, ranSize);
    valScratch = new FunctionValue(rt, domSize, ranSize);
    computeMax();
    rt = new RelationType(rt.domain(), rt.range());
    rt.setFunction(true);
    rt.setTotal(true);
    setTypeGenerated(rt);
    // Starts exhausted, so callers must call reset before generating.
    terminate();
  }


  public void reset() {
    nextIndex = 0;
  }


  public void terminate() {
    nextIndex = maxIndex;
  }

  public boolean hasMoreElements() {
    return (nextIndex < maxIndex);
  }

  public Value nextValue() throws NoSuchElementException {
    return nextFunction();
  }

  public FunctionValue nextFunction() throws NoSuchElementException {
    // When ranSize is 0 and domSize is positive, maxIndex is 0, so this throws before the modulo
    // by zero below.
    if (nextIndex == maxIndex)
      throw new NoSuchElementException();
    int bits = nextIndex;
    // val is reused across calls, so the previous mappings are cleared first.
    val.init();
    for (int i = 0; i < domSize; i++) {
      // Example: domSize 2, ranSize 3 gives 9 functions; index 5 yields digits 2 then 1, so
      // element 0 maps to 2 and element 1 maps to 1.
      int to = bits % ranSize;
      val.addMapping(i, to);
      bits = bits / ranSize;
    }
    nextIndex++;

    // Rename domain and range values where the sets are sparse
    if (mapDomain) domMap.compose(val, domResult);
    if (mapRange) ranSource.compose(ranMap, result);
    if (_coloring != null)
      _coloring.updateColoring(result);
    return result;
  }


  // SPECIAL METHODS

  public void setValue(FunctionValue value) {
    result = value;
    // With range renaming on, result is written only by the final compose, so only that stage's
    // target changes.
    if (!mapRange) {
      if (mapDomain)  domResult = result;
      else val = value;
    }
  }

  public void setDomain(SetValue dom) {
    domSize = dom.card();
    int maxe = dom.maxElem() + 1;
    // A set is sparse when its largest element plus one exceeds its cardinality; for {0,2,3}, card
    // is 3 and maxe is 4, so domMap gets 0→0, 2→1, 3→2.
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
      // init the domain mapping
      domMap.init();
      int j = 0;
      for (int i = 0; i < maxe; i++) {
        if (dom.hasElement(i)) {
          domMap.addMapping(i, j);
          j++;
        }
      }
    }
    else if (mapDomain) {
      mapDomain = false;
      if (mapRange) {
        ranSource = val;
      }
      else {
        val = result;
      }
    }
    // nextIndex is not reset here, so reset must follow a change of domain or range.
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
      // init the range mapping
      ranMap.init();
      int j = 0;
      for (int i = 0; i < maxe; i++) {
        if (ran.hasElement(i)) {
          ranMap.addMapping(j, i);
          j++;
        }
      }
    }
    else if (mapRange) {
      mapRange = false;
      if (mapDomain) {
        domResult = result;
      }
      else {
        val = result;
      }
    }
    computeMax();
  }


  public double pctCompleted() {
    // No functions exist (nonempty domain, empty range), so progress is reported as complete.
    if (maxIndex == 0) return 1.0;
    return (double)nextIndex / (double)maxIndex;
  }


  public long totalValues() {
    return maxIndex;
  }


  public long totalGenValues() {
    if (maxIndex == 0) return 1L;
    return maxIndex;
  }


  public long valuesGend() {
    return nextIndex;
  }


  // Computes the maximum number of functions possible
  private void computeMax() {
    // pow(0,0) is 1, so an empty domain yields exactly one empty function.
    maxIndex = (int) pow(ranSize, domSize);
  }
}
