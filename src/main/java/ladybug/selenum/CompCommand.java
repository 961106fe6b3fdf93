package ladybug.selenum;

import ladybug.engine.ValueError;

// a command is either an expression or a loop or a leaf node,
// which is really just an expression.

abstract class CompCommand {
    /**
     * Links commands into a sequence.
     */
    CompCommand next;
    String comment;

    CompCommand(String comment) {
	next = null;
	this.comment = comment;
    }

    abstract void evaluate() throws ValueError;

    public String toString() {
	// Returns an empty string when there is no comment, so printing adds nothing.
	if (comment != null) {
	    return "  // " + comment + Computation.linesep + "  ";
	}
	return "";
    }
}
