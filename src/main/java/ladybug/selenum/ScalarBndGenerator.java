package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.ScalarValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Variable;

/**
 * A ScalarGenerator which enumerates the values of a Variable through
 * an internal peer generator, leaving out a set of forbidden values.
 */

public class ScalarBndGenerator extends Generator
                                implements ScalarGenerator {
   private ScalarValue val;
   private boolean initialized;
   private int domSize;
   private long maxIndex;

   /* domSet holds all possible domain values; domEnum is domSet minus forb. */
   private SetValue forb, domSet, domEnum;

   /* This ScalarGenerator's internal peer ScalarGenerator. */
   private ScalarGenerator gen;


   /**
    * Creates a generator for the possible values of a scalar Variable.
    *
    * @param   value The ScalarValue to use for generated values.
    * @param   var   The Variable being instantiated.
    * @param   scope The Scope to generate values in.
    * @param   generator An internal peer generator to use in generating
    *          values.
    * @param   forbidden Set of forbidden values for this Variable.
    */
   public ScalarBndGenerator (ScalarValue value,
                               Variable var,
                               Scope scope,
                               ScalarGenerator generator,
                               SetValue forbidden) {
      super(var, var.getType());
      ScalarType sct = (ScalarType) var.getType();
      SetType setType = new SetType(sct);

      forb = forbidden;         // set to null for unbounded variable
      gen = generator;
      initialized = false;

      // The type's value count is narrowed to int here. domSet starts full and domEnum starts
      // empty, and both are sized by this count.
      domSize   = (int) sct.numValues(scope);
      val = value;
      gen.setValue(value);
      setTypeGenerated(generator.typeGenerated());
      // Captured once from the peer. initializeBounds does not update it, so totalValues keeps
      // this count after forbidden values are removed.
      maxIndex  = gen.totalValues();
      domSet = new SetValue(setType, domSize); // all values
      domSet.fullSet();
      domEnum = new SetValue(setType, domSize); // enumerated values
   }


   /**
    * Sets this ScalarGenerator's current scalar value.
    *
    * @param   value   ScalarValue to set.
    */
   public void setValue (ScalarValue value) {
      val = value;
      gen.setValue(value);
   }

   public void setDomain (SetValue dom) {
      domSet = dom;
      // The new domain takes effect only at the next initializeBounds. If bounds are already
      // initialized, call reset() so the domain is applied.
      domSize = dom.maxElem() + 1;
   }


   /**
    * Resets to begin generating values with lowest value.
    */
   public void reset () {
      // Bounds are recomputed lazily on the next hasMoreElements or nextScalar, so a domain or
      // forbidden set given before then is honoured.
      initialized = false;
      gen.reset();
   }


   public void terminate () {
      gen.terminate();
   }


   public boolean hasMoreElements () {
      if (!initialized)
         initializeBounds();

      return gen.hasMoreElements();
   }


   public Value nextValue () throws NoSuchElementException {
      return nextScalar();
   }


   public ScalarValue nextScalar () throws NoSuchElementException {
      if (!initialized)
         initializeBounds();

      // The peer writes into the ScalarValue passed to it by setValue, so its return value is not
      // needed here.
      gen.nextScalar();

      if (_coloring != null)
         _coloring.updateColoring(val);

      return val;
   }


   public double pctCompleted () {
      return gen.pctCompleted();
   }


   public long totalValues () {
      return maxIndex;
   }


   public long totalGenValues() {
      return gen.totalGenValues();
   }


   public long valuesGend () {
      return gen.valuesGend();
   }


   private void initializeBounds () {
      initialized = true;

      // With a null forbidden set, the peer keeps whatever domain it already has.
      if (forb != null) {
         domSet.diff(forb, domEnum);
         gen.setDomain(domEnum);
      }

      // Reset after setDomain so the peer starts from its first index under the reduced domain.
      gen.reset();
   }
}
