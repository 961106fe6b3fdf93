/*
 * Wraps another relation generator and keeps it from using forbidden domain and range elements.
 * Both generators share one RelationValue, so each nextRelation call lets the wrapped generator
 * fill that object and then returns it. The forbidden elements are subtracted from the current
 * domain and range sets only on the first hasMoreElements or nextRelation call after construction
 * or reset. The wrapped generator is then reset under those bounds.
 */
package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.RelationValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.SetType;
import ladybug.parse.Variable;

public class RelBndGenerator extends Generator implements RelationGenerator {

  private RelationValue val;
  private boolean initialized;
  private long maxIndex;

  private int domSize;
  private SetValue domSet;
  private SetValue domEnum;

  private int ranSize;
  private SetValue ranSet;
  private SetValue ranEnum;

  private SetValue rForb;
  private SetValue dForb;

  private RelationGenerator gen;

  public RelBndGenerator(RelationValue value, 
			 Variable variable,
			 Scope scope,
			 RelationGenerator generator,
			 SetValue domForbidden,
			 SetValue ranForbidden) 
  {
    super(variable, variable.getType());
    RelationType rt = (RelationType) variable.getType();

    dForb  = domForbidden;
    rForb  = ranForbidden;
    gen    = generator;

    initialized = false;

    // Domain and range start as full sets sized by the scope; domEnum and ranEnum are empty
    // scratch sets that later receive the allowed elements.
    domSize = (int) rt.domain().numValues(scope);
    domSet = new SetValue(new SetType(rt.domain()), domSize);
    domSet.fullSet();
    domEnum = new SetValue(new SetType(rt.domain()), domSize);
    ranSize = (int) rt.range().numValues(scope);
    ranSet = new SetValue(new SetType(rt.range()), ranSize);
    ranSet.fullSet();
    ranEnum = new SetValue(new SetType(rt.range()), ranSize);

    val = value;

    gen.setValue(value);
    setTypeGenerated(generator.typeGenerated());

    // Taken once, from the wrapped generator before any forbidden elements are removed, and not
    // updated by later setDomain or setRange calls.
    maxIndex = gen.totalValues();
  }

  public void setValue(RelationValue value) {
    gen.setValue(value);
    val = value;
  }

  public void setDomain(SetValue dom) {
    domSet = dom;
    // This is one past the largest element, not the cardinality: {0,4} gives 5.
    domSize = domSet.maxElem()+1;
    // Without a forbidden set initializeBounds leaves the wrapped generator's domain alone.
    if (dForb == null)
      gen.setDomain(dom);
  }

  public void setRange(SetValue ran) {
    ranSet = ran;
    ranSize = ran.maxElem()+1;
    if (rForb == null)
      gen.setRange(ran);
  }

  public void reset() {
    initialized = false;
    gen.reset();
  }

  public void terminate() {
    gen.terminate();
  }

  public boolean hasMoreElements() {
    if(!initialized)
      initializeBounds();

    return gen.hasMoreElements();
  } 

  public Value nextValue() throws NoSuchElementException {
    return nextRelation();
  }

  public RelationValue nextRelation() throws NoSuchElementException {
    if(!initialized)
      initializeBounds();

    gen.nextRelation();

    if ( _coloring != null )
      _coloring.updateColoring( val );

    return val;
  }

  public double pctCompleted() {
    return gen.pctCompleted();
  }

  public long totalValues() {
    return maxIndex;
  }

  public long totalGenValues() {
    return gen.totalGenValues();
  }

  public long valuesGend() {
    return gen.valuesGend();
  }

  private void initializeBounds() {
    initialized = true;

    // restrict the generator's domain to the non-forbidden elements
    if(dForb != null) {
      // Writes the current domain minus the forbidden set into domEnum, e.g. {0,1,2,3} less {1}
      // gives {0,2,3}; a domain passed to setDomain only reaches the wrapped generator here, after
      // a reset.
      domSet.diff(dForb,domEnum);
      gen.setDomain(domEnum);
    }

    // likewise for the range
    if(rForb != null) {
      ranSet.diff(rForb,ranEnum);
      gen.setRange(ranEnum);
    }
    
    gen.reset();
  }
}
