package ladybug.engine;

import java.util.Enumeration;

import ladybug.parse.Term;

/**
    The logical return value of the enablers() method of class
    Rule.  This method returns the set of replacements for variables
    in a rule that apply to, or <i>enable</i> that rule.

   <p>
   Note that this may not really
   be an Enumeration type; however sticking to the model of
   the built in java.util.Enumeration gives us a bit more flexibility.
   The type returned by nextElement() is basically defined by
   the class that implements this interface.
   <p>

*/

public interface ReplacementEnumeration
    extends Enumeration {



    /**
       Returns true if the underlying object has more
       items of type Term[] in the enumeration.

       @return true if there are more Term[] reendering replacements
       in this enumeration.
    */
    public boolean hasMoreElements();



    /**
       Returns some object of any type in the enumeration.

       @return some next object in the enumeration.
    */
    public Object nextElement();



    /**
       Returns some array of terms of type ladybug.parse.Term[]
       from this enumeration.

       @return an array of replacements that satisfy some matching
       within a rule.
    */
    public Term[] nextReplacement();
}
