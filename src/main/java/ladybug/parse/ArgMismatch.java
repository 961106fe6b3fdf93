package ladybug.parse;

/**
 * Signals an error caused by invalid argument specified in a call to a
 * transition.
 *
 */

class ArgMismatch extends ParseError {

	Variable param;

	Term arg;

	Transition trans;
	
	ArgMismatch(Variable variable, Term term, Transition transition, String error) {
		super(error);
		
		this.param = variable;
		this.arg = term;
		this.trans = transition;
	}

	/**
	 * Message placeholders map as "1" to the parameter name, "2" to the argument text and "3" to
	 * the transition name. A null argument prints as "null", and other keys fall through to
	 * ParseError.
	 */
	protected String getArg(String key) {
		if (key.equals("1"))
			return param.getName();
		else if (key.equals("2"))
			return String.valueOf(arg);
		else if (key.equals("3"))
			return trans.getName();
		else
			return super.getArg(key);
	}
}
