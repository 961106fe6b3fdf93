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
 * A ScalarGenerator which isomorph-filters values based on Coloring.
 */
//---------------------------------------------------------------------------
public class ScalarIsoGenerator extends Generator
                                implements ScalarGenerator {
   private Coloring _baseColoring;
   private ScalarType _colorType;
   private SetValue _domain;
   private ScalarValue val, scratch, result;
   private FunctionValue map;
   private int[] _colors;
   private int _pvalue;
   private int nextIndex;
   private int maxIndex, domSize, numElems;
   private boolean mapResult;


   /**
    * Creates an isomorph-filtering generator for the possible values
    * of a Scalar Variable.
    *
    * @param   value The ScalarValue to use for generated values.
    * @param   var   The Variable being enumerated.
    * @param   scope The Scope to generate values in.
    * @param   baseColoring The under lying Coloring
    */
   public ScalarIsoGenerator (ScalarValue value,
                               Variable var,
                               Scope scope,
                               Coloring baseColoring) {
      super(var, var.getType());

      _colorType = (ScalarType) var.getType();
      nextIndex = 0;
      domSize  = (int) _colorType.numValues(scope);
      // Indexed by dense position. numElems never exceeds the type size, so the array never needs
      // resizing.
      _colors = new int[domSize];
      result = value;
      mapResult = false;
      numElems = domSize;
      maxIndex = domSize;
      map = new FunctionValue(
         new RelationType(_colorType, _colorType, true, true, false, false,false),
         domSize, domSize);
      scratch = new ScalarValue(_colorType, scope);
      val = result;
      _baseColoring = baseColoring;
      // The generator starts exhausted. setDomain or reset() must run before any values are
      // produced.
      terminate();
   }


   /**
    * Sets this ScalarGenerator's current scalar value.
    *
    * @param   value   ScalarValue to set.
    */
   public void setValue (ScalarValue value) {
      result = value;
      if (!mapResult)
         val = value;
   }


   public void setDomain (SetValue dom) {
      numElems = dom.card();

      /* Set domain to empty. */
      if (numElems == 0) {
         domSize = 0;
         mapResult = false;
         _domain = null;
         val = result;
         // This reset sets maxIndex to 0, so hasMoreElements is false until a nonempty domain is
         // set.
         reset();
         return;
      }

      domSize = dom.maxElem() + 1;

      /* The domain has gaps: map the dense index range 0..card-1
       * onto the domain's elements.
       */
      if (domSize != numElems) {
         mapResult = true;
         _domain = dom;
         val = scratch;
         for (int i = 0, j = 0; i < domSize; i++)
            if (dom.hasElement(i)) {
               map.addMapping(j, i);
               j += 1;
            }
      }
      else {
         mapResult = false;
         _domain = null;
         val = result;
      }

      // Resetting here recomputes the color runs for the new domain and restarts the enumeration
      // from its first value.
      reset();
   }


   /**
    * Resets to begin generating values with lowest value.
    */
   public void reset () {
      nextIndex = 0;
      // -1 marks that no position has been picked yet.
      _pvalue = -1;

      /* Empty domain: nothing to generate. */
      if (domSize == 0) {
         maxIndex = 0;
         return;
      }

      /* Without a coloring all values are alike: generate only one. */
      if (_baseColoring == null) {
         maxIndex = 1;
         return;
      }

      // allColors is indexed by raw type value, so a mapped domain picks out its elements' colors
      // in order.
      int[] allColors = _baseColoring.coloring(_colorType);

      /* Fill-in color array. */
      if (mapResult) {
         for (int i = 0, j = 0; i < domSize; i++)
            if (_domain.hasElement(i)) {
               _colors[j++] = allColors[i];
            }
      }
      else {
         for (int i = 0; i < domSize; i++)
            _colors[i] = allColors[i];
      }

      /* Count number of values: one per run of equal colors. */
      maxIndex = 1;
      // Example: colors 2,2,5,5,5,7 give maxIndex 3, and positions 0, 2 and 5 are generated.
      for (int i = 1; i < numElems; i++)
         if (_colors[i-1] != _colors[i])
            maxIndex += 1;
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

      if (nextIndex != 0) {
         // Scans from just after the previous pick to the next color change. A value whose color
         // equals its predecessor's is skipped.
         for (int i = _pvalue + 1; i < domSize; i++) {
            if (_colors[i-1] != _colors[i]) {
               _pvalue = i;
               val.setAdjValue(i);
               break;
            }
         }
      }
      else {
         // The first value is always dense position 0.
         val.setAdjValue(0);
         _pvalue = 0;
      }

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


   public long totalGenValues () {
      return (maxIndex > 0) ? maxIndex : 1;
   }


   public long valuesGend () {
      return nextIndex;
   }

}
