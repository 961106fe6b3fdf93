package ladybug.parse;

/**
 * An enumeration over the first entries of an array of variables.
 */
public final class SimpleVarEnum implements VarEnumeration {

    private Variable [] _vars;
    private int _next;		// the next element to return
    private int _max;

    /**
     * Keeps the caller's array itself; max is the count of filled slots.
     */
    public SimpleVarEnum (Variable [] vars, int max) {
        _max = max;
        _next = 0;
        _vars = vars;
    }

    public boolean hasMoreElements() {
        // Ends at max or at the first null slot, whichever comes first.
        return (_next < _max && _vars[_next] != null);
    }

    public Object nextElement() throws java.util.NoSuchElementException {
        return nextVar();
    }

    public Variable nextVar() throws java.util.NoSuchElementException {
        if (_next < _max && _vars[_next] != null)
            return (_vars[_next++]);
        else
            throw new java.util.NoSuchElementException();
    }
}
