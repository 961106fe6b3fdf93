package ladybug.parse;

import java.util.Enumeration;

/** Enumeration used for reading over a list of variables.
  * This is used in place of java.util.Enumeration, as the nextVar()
  * method allows the Variable object to be returned without
  * explicitly casting as with java.util.Enumeration.
  *
  * @see ladybug.parse.VariableList
  * @see ladybug.parse.Variable
  * @see ladybug.parse.VarConflict
  */


public interface VarEnumeration extends Enumeration {

    /** Same as Enumeration.nextElement() */
    Object nextElement();


    /** Same as Enumeration.nextElement() but explicitly casts the
      * value returned as a Variable object instead of Object.
      * Useful when you just know you have an enumeration of variables.
      *
      * @return the next variable in the enumeration
      */
    Variable nextVar ();


    /** Same as Enumeration.hasMoreElements(). */
    boolean hasMoreElements();

}
