package ladybug.parse;

/**
 * An enumeration over the first entries of an array of terms.
 */
final class SimpleTermEnum implements TermEnumeration {

    private Term [] _terms;
    private int _next;		// the next element to return
    private int _max;

    /**
     * Keeps the caller's array itself; max is the count of filled slots.
     */
    SimpleTermEnum (Term [] terms, int max) {
        _max = max;
        _next = 0;
        _terms = terms;
    }

    public boolean hasMoreElements() {
        // Ends at max or at the first null slot, whichever comes first.
        return (_next < _max && _terms[_next] != null);
    }

    public Object nextElement() throws java.util.NoSuchElementException {
        return nextTerm();
    }

    public Term nextTerm() throws java.util.NoSuchElementException {
        if (_next < _max && _terms[_next] != null)
            return (_terms[_next++]);
        else
            throw new java.util.NoSuchElementException();
    }
}
