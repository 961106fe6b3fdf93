package ladybug.engine;

import ladybug.util.Console;
import ladybug.util.Formatter;

/**
 * Describes a scalar long value, formatted for display
 * on a <code>Console</code>.
 */
public abstract class LongScalarInfoDescr extends InfoDescr
{
	public LongScalarInfoDescr(String name, String sampleValue)
	{
		super(name, sampleValue);
	}
	
	public String getFormatted(Console c, int width)
	{
		// Subclasses supply only the number, and width and layout are left to
		// Formatter.formatScalar.
		return Formatter.formatScalar(c, width, getValue());
	}
	
	/**
	 * Override this method to return the value.
	 * @return The scalar value.
	 */
	protected abstract long getValue();
}
