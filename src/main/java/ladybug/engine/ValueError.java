package ladybug.engine;

/**
 * Represents an error message about an invalid value.
 */
public class ValueError extends Exception {
	
	public ValueError(String error) {
		// The text is kept as the exception's detail message and read back through getMessage().
		super(error);
	}
}
