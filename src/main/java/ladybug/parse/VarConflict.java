package ladybug.parse;

/** Indicates that a variable has conflicting types or
  * declarations. See Variable for more information.
  *
  * @see ladybug.parse.Variable
  * @see ladybug.parse.VarEnumeration
  * @see ladybug.parse.ParseError
  */


class VarConflict extends ParseError {
    Variable var;

    VarConflict (Variable v, String error) {
        super (error);
	var = v;
    }


    /**
     * The placeholder "%1" in the message becomes the variable's name. Other placeholders go to
     * ParseError.
     */
    protected String getArg (String arg) {
        if (arg.equals ("1"))
	    return var.getName ();
	else
	    return super.getArg (arg);
    }
}
