package ladybug.engine;

import ladybug.parse.ScalarConstTerm;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;

/**
 * Matches a scalar constant of one fixed type class and binds it to a single replacement slot.
 */
public final
class ScalarConstPattern extends TermPattern {

    /**
     * The index of this matcher in the vector of replacements.
     */
    private
    int _index;

    /**
     * The type class of the const.
     */
    private
    int _typeClass;

    public ScalarConstPattern(int index, int typeClass)
    {
        _index = index;
        _typeClass = typeClass;
    }

    /**
     * Does this TermMatcher match a Term? If it does, return the
     * TermReplacement.
     *
     * Currently, a constant with a given index implicitly has the
     * same name.
     */
    public
    ReplacementEnumeration matches(Term term)
    {
        // This is pretty simple now -- if our term is the right type
        // class and a ScalarConst, it matches.
        
        if (term.getType().getTypeClass() != _typeClass)
            return new NoMatcher();

        if (!(term instanceof ScalarConstTerm))
            return new NoMatcher();

        // The array reaches only this matcher's own slot, and every other entry stays null. For
        // example, index 2 gives a length-3 array with only element 2 set.
        Term replacements[] = new Term[_index + 1];
        replacements[_index] = term;
        return new OneMatcher(replacements);
    }

    public
    Term instantiate(Term replacements[], Simplifier simplifier)
    {
        // The bound term is copied, so the instantiated term is a separate object from the
        // replacement array entry.
        return replacements[_index].copy();
    }

    public int getTypeClass()
    {
        return _typeClass;
    }

    /**
     * Get the TermIndex of this matcher.  Terms match this matcher
     * iff they have equal TermIndeces.
     */
    public
    TermIndex index()
    {
        return TermIndex.createConstIndex(_typeClass);
    }

    public
    int numReplacements()
    {
        // Slot count is index plus one, matching the array length built in matches.
        return _index + 1;
    }

    public
    String toString()
    {
        switch(_typeClass) {
        case Type.GivenTypeClass:
            return "GC" + String.valueOf(_index);
        case Type.IntTypeClass:
            return "IC" + String.valueOf(_index);
        default:
        }
        return null;
    }
}
