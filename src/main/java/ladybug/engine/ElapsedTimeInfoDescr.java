/*
 * Base for info descriptors holding an elapsed time: subclasses supply milliseconds through
 * getMillis, and getFormatted renders them with Formatter.formatElapsedTime.
 */
package ladybug.engine;

import ladybug.util.Console;
import ladybug.util.Formatter;

public abstract class ElapsedTimeInfoDescr extends InfoDescr {

    public ElapsedTimeInfoDescr(String name, String sampleValue) {
        super(name, sampleValue);
    }

    public String getFormatted(Console c, int width) {
        return Formatter.formatElapsedTime(c, width, getMillis());
    }

    protected abstract long getMillis();

}
