package ladybug.parse;

/**
 * Token for schema names
 */
public class SchemaToken extends Token {

    /**
     * Schema associated with this token
     */
    public Schema schema;

    public SchemaToken(Schema s, SourceLoc loc) {
        // s must be non-null; its name becomes the token text.
        super(s.getName(), loc);
        schema = s;
    }
}
