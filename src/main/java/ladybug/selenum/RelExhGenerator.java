package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.Variable;

/**
 * The RelExhGenerator class generates ALL relations from a given domain
 * and range.
 * Each relation is encoded as a number in which every domain element
 * owns a group of bits, one per range element, marking the range values
 * that domain element maps to.  Because a domain element can map to any
 * subset of the range, all possible values of this number are generated.
 */
public class RelExhGenerator extends Generator implements RelationGenerator {

  // used to map domain and range
  private RelationValue  valScratch;
  private RelationValue  domScratch;
  private RelationValue  ranScratch;

  private RelationValue  val;		// results could be mapped
  private RelationValue  domResult;	// results when domain map active
  private RelationValue  ranSource;	// source for maps when range active
  private RelationValue  result;

  /**
   * Holds 0 <= nextIndex <= maxIndex, and nextIndex == maxIndex means exhausted.
   */
  private long   nextIndex = 0L;
  private long   maxIndex;
  private long   mask;
  private int    domSize;
  private int    ranSize;
  private FunctionValue domMap;
  private FunctionValue ranMap;
  private boolean mapDomain;
  private boolean mapRange;

  public RelExhGenerator(RelationValue value, 
			 Variable  variable,
			 Scope     scope) {
    super(variable, variable.getType());
    
    result = value;

    RelationType rt = (RelationType) variable.getType();

    domSize = (int) rt.domain().numValues(scope);
    ranSize = (int) rt.range().numValues(scope);

    mapDomain = false;
    mapRange  = false;

    domMap = 
      new FunctionValue(new RelationType(rt.domain(), 
					 rt.domain(), 
					 true,
					 true,
					 false,
					 false,
					 false),
			domSize, domSize);

    ranMap = 
      new FunctionValue(new RelationType(rt.range(), 
					 rt.range(),
					 true,
					 true,
					 false,
					 false,
					 false), 
			ranSize, ranSize);

    val           = result;
    domScratch    = new RelationValue(rt, domSize, ranSize);
    ranScratch    = new RelationValue(rt, domSize, ranSize);
    valScratch    = new RelationValue(rt, domSize, ranSize);

    computeMax();

    setTypeGenerated(new RelationType(rt.domain(), rt.range()));
    // The generator starts exhausted, so reset must be called before the first value.
    terminate();
  }

  public void reset() {
    nextIndex = 0L;
  }
  
  public void terminate() {
    nextIndex = maxIndex;
  }
  
  public boolean hasMoreElements() {
    return nextIndex < maxIndex;
  } 

  public Value nextValue() throws NoSuchElementException {
    return nextRelation();
  }

  public RelationValue nextRelation() throws NoSuchElementException {
    long bits;

    if(nextIndex == maxIndex)
      throw new NoSuchElementException();

    // With ranSize 2 and domSize 3, mask is 3 and there are 64 indices. Index 39 (binary 10 01 11)
    // gives element 0 group 3, element 1 group 1 and element 2 group 2.
    bits = nextIndex;

    // Take current nextIndex (bitstring) and create relation
    for(int i = 0; i<domSize; i++) {
      // assign relation
      val.setMapping(i,(int) (bits & mask));
      // next bits
      bits = bits >> ranSize;
    }
    nextIndex++;
    // val is built over compact indices, and the maps turn them back into original elements,
    // domain first. With both maps active, domScratch carries the domain result into the range
    // step.
    if(mapDomain)	// apply the domain and range maps
      domMap.compose(val, domResult);
    if(mapRange)
      ranSource.compose(ranMap,result);

    if ( _coloring != null )
      _coloring.updateColoring( result );

    return result;
  }

  // should probably verify that type of value is
  // equvalent (equals) to variables type..
  public void setValue(RelationValue value) {
    // With a range map, the final compose writes result. With only a domain map, domResult is the
    // destination. Otherwise val itself is filled.
    result = value;
    if(!mapRange) {
      if(mapDomain)
        domResult = result;
      else
        val = value;
    }
  }

  public void setDomain(SetValue dom) {
    int maxe;
    int j;

    domSize = dom.card();
    maxe = dom.maxElem()+1;

    // Fewer elements than maxElem+1 means gaps. For example, {0,2,5} has card 3, so 0, 2 and 5 map
    // to compact indices 0, 1 and 2.
    if(domSize < maxe) {
      // gather elements in domain map
      mapDomain = true;
      val = valScratch;
      if(mapRange) {
        domResult = domScratch;
        ranSource = domScratch;
      }
      else
        domResult = result;
      domMap.init();

      j = 0;
      for(int i =0; i < maxe; i++) 
        if(dom.hasElement(i)) {
          domMap.addMapping(i,j++);
        }
    }
    else				// no need to have a domain map
      if(mapDomain) {			// if we had one remove it
        mapDomain = false;
        if(mapRange)
          ranSource = val;
        else
          val = result;
      }

    // This changes the count but not nextIndex, so call reset before enumerating again.
    computeMax();
  }

  public void setRange(SetValue ran) {
    int maxe,j;

    ranSize = ran.card();
    maxe = ran.maxElem()+1;

    if(ranSize < maxe) {
      // gather elements in range map
      mapRange  = true;
      val       = valScratch;
      if(mapDomain) {
        ranSource = domScratch;
        domResult = domScratch;
      }
      else
        ranSource = val;
      ranMap.init();

      j = 0;
      for(int i =0; i < maxe; i++)
        if(ran.hasElement(i)) {
          // The range map runs from compact index to original element, the reverse of the domain
          // map.
          ranMap.addMapping(j++,i);
        }
    }
    else
      if(mapRange) {
        mapRange = false;
        if(mapDomain)
          domResult = result;
        else
          val = result;
      }
    computeMax();
  }

  public double pctCompleted () {
    if(maxIndex == 0)
      return 1.0;

    return (double) nextIndex / maxIndex;
  }

  public long totalValues () {
    return maxIndex;
  }

  public long totalGenValues () {
    if(maxIndex <= 0) 
      return 1;

    return maxIndex;
  }

  public long valuesGend () {
    return nextIndex;
  }

  private void computeMax() {
    long   valSize;

    // maxIndex is 2^(ranSize*domSize), and mask keeps the low ranSize bits. A long holds this only
    // while ranSize*domSize is below 63.
    valSize = pow(2L, ranSize);
    maxIndex = pow(valSize, domSize);
    mask = valSize - 1L;
  }
}
