package ladybug.engine;

import ladybug.util.Console;

/**
 * Base class from which different kinds of InfoDescrs can be derived.
 * InfoDescrs are used to describe items in the info region, and specify
 * how to format them.
 */

public abstract class InfoDescr {
    private String name, sval;
    private Object assocObj;
    public InfoDescr(String name, String sampleValue) {
        this.name = name;
        this.sval = sampleValue;
        // No object is associated until setObject() is called.
        assocObj = null;
    }
    public String getName() { return name; }
    public String getSampleValue() { return sval; }
    public Object getObject() { return assocObj; }
    public void setObject(Object obj) { assocObj = obj; }
    /**
     * Formats the item to fit within w columns of the console.
     */
    public abstract String getFormatted(Console con, int w);
}
