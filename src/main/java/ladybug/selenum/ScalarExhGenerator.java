package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.engine.ValueError;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.Variable;

/**
 * A ScalarGenerator which exhaustively enumerates all legal values for
 * the instantiation of a Variable.
 */
//---------------------------------------------------------------------------
public class ScalarExhGenerator extends Generator
                                implements ScalarGenerator {
   private ScalarValue val, scratch, result;
   private FunctionValue map;
   private int nextIndex;
   private int maxIndex;
   private int domSize;
   private boolean mapResult;


   /**
    * Creates a generator for the possible values of a scalar Variable.
    *
    * @param   value The ScalarValue to use for generated values.
    * @param   var   The Variable being instantiated.
    * @param   scope The Scope to generate values in.
    */
   public ScalarExhGenerator (ScalarValue value,
                               Variable var,
                               Scope scope) {
      super(var, var.getType());
      ScalarType sct = (ScalarType) var.getType();

      nextIndex = 0;
      // Sized to the whole type. setDomain may later narrow maxIndex to the domain's cardinality.
      maxIndex  = (int) sct.numValues(scope);
      result = value;
      mapResult = false;
      domSize = maxIndex;
      // The map is sized for the whole type so that any domain's dense-index-to-element mapping
      // fits in it.
      map = new FunctionValue(new RelationType(sct, sct, true, true,
                                               false, false, false),
                              domSize, domSize);
      scratch = new ScalarValue(sct, scope);
      val = result;

      // The generator starts exhausted. reset() must be called before the first value is produced.
      terminate();
   }


   /**
    * Sets this ScalarGenerator's current scalar value.
    *
    * @param   value   ScalarValue to set.
    */
   public void setValue (ScalarValue value) {
      result = value;
      // In mapped mode, val stays on scratch; only the output target changes.
      if (!mapResult)
         val = value;
   }


   public void setDomain (SetValue dom) {
      // Example: domain {1,4,5} gives maxIndex 3, domSize 6, and map 0->1, 1->4, 2->5. nextIndex
      // is left unchanged, so call reset() afterwards.
      maxIndex = dom.card();
      domSize = dom.maxElem() + 1;

      /* The domain has gaps: map the dense index range 0..card-1
       * onto the domain's elements.
       */
      if (domSize != maxIndex) {
         mapResult = true;
         val = scratch;
         for (int i = 0, j = 0; i < domSize; i++)
            if (dom.hasElement(i)) {
               map.addMapping(j, i);
               j += 1;
            }
      }
      else {
         mapResult = false;
         val = result;
      }
   }


   /**
    * Resets to begin generating values with lowest value.
    */
   public void reset () {
      nextIndex = 0;
   }


   public void terminate () {
      nextIndex = maxIndex;
   }


   public boolean hasMoreElements () {
      return (nextIndex < maxIndex);
   }


   public Value nextValue () throws NoSuchElementException {
      return nextScalar();
   }


   public ScalarValue nextScalar () throws NoSuchElementException {
      if (nextIndex == maxIndex)
         throw new NoSuchElementException();

      // Writes the dense index. When mapped, val is scratch, and result receives the domain
      // element.
      val.setAdjValue(nextIndex);
      nextIndex += 1;

      if (mapResult) {
         try {
            map.apply(val, result);
         }
         catch (ValueError e) {
            // A failed mapping is reported the same way as the end of the enumeration.
            throw new NoSuchElementException();
         }
      }

      if (_coloring != null)
         _coloring.updateColoring(result);

      return result;
   }


   public double pctCompleted () {
      // An empty domain counts as complete, which also avoids dividing by zero.
      if (maxIndex == 0)
         return 1.0;

      return ((double) nextIndex) / maxIndex;
   }


   public long totalValues () {
      return maxIndex;
   }


   public long totalGenValues() {
      // Never returns zero, even for an empty domain.
      return (maxIndex > 0) ? maxIndex : 1;
   }


   public long valuesGend () {
      return nextIndex;
   }

}
