/*
 * Base for info descriptors holding a double: subclasses supply getValue, and getFormatted renders
 * it with Formatter.formatScalar at the given width.
 */
package ladybug.engine;

import ladybug.util.Console;
import ladybug.util.Formatter;

public abstract class DoubleScalarInfoDescr extends InfoDescr {

    public DoubleScalarInfoDescr(String name, String sampleValue) {
        super(name, sampleValue);
    }

    public String getFormatted(Console c, int width) {
        return Formatter.formatScalar(c, width, getValue());
    }

    protected abstract double getValue();

}
