package ladybug.engine;

import ladybug.parse.ErrorReporter;
import ladybug.parse.SetDisplay;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;
import ladybug.parse.TypeConflict;

/**
 * Matches a set display whose elements all match one element pattern; instantiation builds a
 * one-element display.
 */
public final
class SetDisplayPattern extends TermPattern {

    private TermPattern _elem;

    public
    SetDisplayPattern(TermPattern elem)
    {
        _elem = elem;
    }


    /**
     * Does this TermMatcher match a Term? If it does, return the
     * TermReplacement.
     */
    public
    ReplacementEnumeration matches(Term term)
    {
        if (!term.getType().isSet())
            return new NoMatcher();

        // Set-typed terms that are not literal displays are rejected.
        if (!(term instanceof SetDisplay))
            // it could be a SetSize or something
            return new NoMatcher();

        SetDisplay sd = (SetDisplay) term;

        // Each element of the display is matched against the single element pattern.
        return new ListMatcher(_elem, sd.elements());
    }

    public
    Term instantiate(Term replacements[], Simplifier simplifier)
    {
        // The rebuilt display always holds exactly one element, instantiated from the element
        // pattern.
        SetDisplay sd = new SetDisplay();
        try {
            sd.addElem(_elem.instantiate(replacements, simplifier));
            sd.updateLocation(SourceLoc.noLoc);
        }
        catch (TypeConflict tc) {
            // A type conflict is reported as an internal error, and the display is returned as it
            // stands.
            ErrorReporter.internalError(SourceLoc.noLoc, tc);
        }
        return sd;
    }

    public
    int getTypeClass()
    {
        return Type.SetTypeClass;
    }

    /**
     * Get the TermIndex of this matcher.  Terms match this matcher
     * iff they have equal TermIndeces.
     */
    public
    TermIndex index()
    {
        return TermIndex.createSetDispIndex(Type.SetTypeClass);
    }

    public
    int numReplacements()
    {
        // Replacement slots are exactly those of the element pattern.
        return _elem.numReplacements();
    }


    public
    String toString()
    {
        return "{ " + _elem.toString() + " }";
    }

}
