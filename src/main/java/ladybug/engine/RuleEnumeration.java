package ladybug.engine;

import java.util.Enumeration;

/**
   The return value of the rules() method of class
   RuleSuite.  This method returns an enumeration
   of the rules in the corresponding rule suite that apply.

   <p>
   Note that this may not really
   be an Enumeration type; however sticking to the model of
   the built in java.util.Enumeration gives us a bit more flexibility.
   The type returned by nextElement() is basically defined by
   the class that implements this interface.
   <p>

*/

public interface RuleEnumeration
    extends Enumeration {

    //  Extends java.util.Enumeration with:


    /**
       Returns true if the underlying object has more
       items of type Rule in the enumeration.

       @return true if there are more rules in the enumeration.
    */
    public boolean hasMoreElements();



    /**
       Returns some object of any type in the enumeration.

       @return some next object in the enumeration.
    */

    public Object nextElement();



    /**
       Returns some rule of type Rule from this enumeration.

       @return a rule from the underlying enumeration.
    */

    public Rule nextRule();
}
