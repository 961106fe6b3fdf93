package ladybug.parse;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of Schemas and tags, where each tag corresponds to
 * some property that applies to the schema.
 */
public class SchemaList {

    private Vector _schemas = new Vector();
    /**
     * _tags runs parallel to _schemas: the tag of the schema at index i is at index i of _tags.
     */
    private Vector _tags = new Vector();

    public SchemaList() {
    }

    public SchemaList(Schema s) {
        this();
        addSchema(s);
    }

    public SchemaList(Schema s, Object tag) {
        this();
        addSchema(s, tag);
    }

/**
 * Gets an enumeration of the schemas in the list.
 */
    public Enumeration elements() {
	return _schemas.elements();
    }

    public boolean contains(Schema s) {
        return _schemas.contains(s);
    }

    /**
     * Returns null for an absent schema. For a schema added twice, the tag of the first occurrence
     * is returned.
     */
    public Object tag(Schema s) {
        if (! _schemas.contains(s))
            return null;
        int i = _schemas.indexOf(s);
        return _tags.elementAt(i);
    }

    public void addSchema(Schema s) {
        _schemas.insertElementAt(s, _schemas.size());
        // Without an explicit tag the schema serves as its own tag.
        _tags.insertElementAt(s, _tags.size());
    }

    public void addSchema(Schema s, Object tag) {
        _schemas.insertElementAt(s, _schemas.size());
        _tags.insertElementAt(tag, _tags.size());
    }
}
