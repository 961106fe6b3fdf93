package ladybug.parse;

/**
 * An enumeration over the first entries of an array of formulas.
 */
public final class SimpleFormulaEnum implements FormulaEnumeration {

    private Formula [] _formulae;
    private int _next;		// the next element to return
    private int _max;

    /**
     * Keeps the caller's array itself; max is the count of filled slots (0 gives an empty
     * enumeration).
     */
    public SimpleFormulaEnum (Formula [] formulae, int max) {
        _max = max;
        _next = 0;
        _formulae = formulae;
    }

    public boolean hasMoreElements() {
        // Ends at max or at the first null slot, whichever comes first.
        return (_next < _max && _formulae[_next] != null);
    }

    public Object nextElement() throws java.util.NoSuchElementException {
        return nextFormula();
    }

    public Formula nextFormula() throws java.util.NoSuchElementException {
        if (_next < _max && _formulae[_next] != null)
            return (_formulae[_next++]);
        else
            throw new java.util.NoSuchElementException();
    }
}
