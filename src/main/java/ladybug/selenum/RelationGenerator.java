/*
 * Declares the enumeration protocol for relation values: reset and hasMoreElements drive
 * nextRelation, domain and range setters bound the output, and counters report progress.
 */
package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.parse.Type;

public interface RelationGenerator {

   void reset ();
   void terminate ();
   boolean hasMoreElements ();
   /**
    * Declared to throw NoSuchElementException when no relation remains.
    */
   RelationValue nextRelation () throws NoSuchElementException;
   void setValue (RelationValue value);
   void setDomain (SetValue dom);
   void setRange (SetValue range);
   double pctCompleted ();
   long totalValues ();
   long totalGenValues ();
   long valuesGend ();
   Type typeGenerated ();

}
