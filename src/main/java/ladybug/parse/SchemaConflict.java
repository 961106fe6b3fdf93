package ladybug.parse;

/**
 * Error class for type mismatches involving a particular
 * schema.
 */
class SchemaConflict extends ParseError {
    
    Schema schema1;
    Schema schema2;

/**
 * Constructor for illegal schema (e.g., claim, in a disallowed context).
 */
    SchemaConflict(Schema s1, Schema s2, String s) {
        super(s);
        schema1 = s1;
        schema2 = s2;
    }

/**
 * Gets arguments embedded in default error message.
 */
    protected String getArg(String arg) {
        // %1 and %2 in the message expand to the names of schema1 and schema2; any other argument
        // is resolved by ParseError.
        if (arg.equals("1"))
            return schema1.getName();
        if (arg.equals("2"))
            return schema2.getName();
        return super.getArg(arg);
    }

}
