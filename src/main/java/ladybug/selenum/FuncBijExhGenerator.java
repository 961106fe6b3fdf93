package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.Variable;

/**
 * A FunctionGenerator that cycles through all bijections from a domain set onto a range set of
 * the same size, in lexicographic order of the images.
 */
public final class FuncBijExhGenerator extends Generator implements FunctionGenerator {
  /** perm[i] is the dense range position of dense domain position i. */
  private int[] perm;
  private boolean more;
  private long nextIndex;
  private long maxIndex;
  private int domSize;
  private int ranSize;

  private FunctionValue val;

  // These are for the renaming of values, as in FuncTotExhGenerator
  private FunctionValue domMap;
  private FunctionValue ranMap;
  private boolean mapDomain;
  private boolean mapRange;

  private FunctionValue domScratch, valScratch;
  private FunctionValue result;
  private FunctionValue domResult;
  private FunctionValue ranSource;

  /**
   * The sizes start as those of the full types; setDomain and setRange may shrink them.
   */
  public FuncBijExhGenerator(FunctionValue value, Variable var, Scope scope) {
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
    valScratch = new FunctionValue(rt, domSize, ranSize);
    perm = new int[domSize];
    computeMax();
    rt = new RelationType(rt.domain(), rt.range());
    rt.setFunction(true);
    rt.setTotal(true);
    rt.setInjection(true);
    setTypeGenerated(rt);
    // Like its siblings it starts exhausted until reset is called.
    terminate();
  }


  public void reset() {
    nextIndex = 0;
    for (int i = 0; i < domSize; i++)
      perm[i] = i;
    // Only equal sizes admit a bijection; two empty sets admit the empty one.
    more = (domSize == ranSize);
  }


  public void terminate() {
    nextIndex = maxIndex;
    more = false;
  }

  public boolean hasMoreElements() {
    return more;
  }

  public Value nextValue() throws NoSuchElementException {
    return nextFunction();
  }

  public FunctionValue nextFunction() throws NoSuchElementException {
    if (!more)
      throw new NoSuchElementException();
    val.init();
    for (int i = 0; i < domSize; i++)
      val.addMapping(i, perm[i]);
    nextIndex++;
    more = nextPermutation();

    // Rename domain and range values where the sets are sparse
    if (mapDomain) domMap.compose(val, domResult);
    if (mapRange) ranSource.compose(ranMap, result);
    if (_coloring != null)
      _coloring.updateColoring(result);
    return result;
  }

  /**
   * Steps perm to the next permutation in lexicographic order; false when perm was the last one.
   */
  private boolean nextPermutation() {
    int i = domSize - 2;
    while (i >= 0 && perm[i] >= perm[i+1])
      i--;
    if (i < 0)
      return false;
    int j = domSize - 1;
    while (perm[j] <= perm[i])
      j--;
    int t = perm[i]; perm[i] = perm[j]; perm[j] = t;
    // The tail after i is descending; reversing it makes it the smallest arrangement.
    for (int l = i + 1, r = domSize - 1; l < r; l++, r--) {
      t = perm[l]; perm[l] = perm[r]; perm[r] = t;
    }
    return true;
  }


  // SPECIAL METHODS

  public void setValue(FunctionValue value) {
    result = value;
    if (!mapRange) {
      if (mapDomain)  domResult = result;
      else val = value;
    }
  }

  /** The set may be sparse; its elements are renumbered densely for the enumeration. */
  public void setDomain(SetValue dom) {
    domSize = dom.card();
    int maxe = dom.maxElem() + 1;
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
      // domMap sends each present element to its dense index; {1,3} gives 1->0 and 3->1.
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
    computeMax();
  }

  /** The set may be sparse; dense range positions are renamed back to its elements. */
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
      // ranMap sends each dense index to its element; {0,2,5} gives 0->0, 1->2, 2->5.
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
    if (maxIndex == 0) return 1.0;
    return (double) nextIndex / (double) maxIndex;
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


  // n! bijections when both sets have n elements, none otherwise
  private void computeMax() {
    if (domSize == ranSize)
      maxIndex = fact(domSize);
    else
      maxIndex = 0;
  }
}
