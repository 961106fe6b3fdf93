/*
 * Declares the enumeration protocol for scalar values: reset and hasMoreElements drive nextScalar,
 * setDomain restricts the values, and counters report totals and progress.
 */
package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.ScalarValue;
import ladybug.engine.SetValue;
import ladybug.parse.Type;

public interface ScalarGenerator {
   void reset ();
   void terminate ();
   boolean hasMoreElements ();
   /**
    * Declared to throw NoSuchElementException once no value remains.
    */
   ScalarValue nextScalar () throws NoSuchElementException;
   void setValue (ScalarValue value);
   void setDomain (SetValue dom);
   double pctCompleted ();
   long totalValues ();
   long totalGenValues ();
   long valuesGend ();
   Type typeGenerated ();
}
