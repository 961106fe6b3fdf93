package ladybug.engine;

import ladybug.parse.EmptyTerm;
import ladybug.parse.RelationType;
import ladybug.parse.SetType;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;

/**
 * Matches empty terms of one type class, 1 for relations and 2 for sets. Instantiation builds a
 * new empty term of that class.
 */
public final class EmptyTermPattern extends TermPattern {
    private int _typeClass;
    private int _typeIndex;

    public EmptyTermPattern(int typeClass) {
        _typeIndex = -1;
        _typeClass = typeClass;
    }

    // Constructor for parametric types
    public EmptyTermPattern(int typeIndex, int typeClass) {
        // typeIndex is the replacement index whose type the instantiated empty term takes.
        _typeIndex = typeIndex;
        _typeClass = typeClass;
    }

    public  ReplacementEnumeration  matches(Term t) {
        if (t.getType().getTypeClass() != _typeClass)
            return new NoMatcher();

        if (! (t instanceof EmptyTerm))
            return new NoMatcher();

        // A match binds nothing; the slot stays null.
        Term    repl[] = new Term[1];
        return new OneMatcher(repl);
    }

    public Term instantiate(Term replacements[], Simplifier s) {
        switch (_typeClass) {
        case Type.RelationTypeClass: // relation type
            {
                Type            ty;

                // With no index, the result has an untyped relation type.
                if (_typeIndex >= 0)
                    ty = replacements[_typeIndex].getType();
                else {
                    ty = new RelationType(null, null);
                }

                return new EmptyTerm(ty, SourceLoc.noLoc);
            }

        case Type.SetTypeClass: // set type
            {
                Type            ty;

                if (_typeIndex >= 0)
                    ty = replacements[_typeIndex].getType();
                else {
                    ty = new SetType(null);
                }

                return new EmptyTerm(ty, SourceLoc.noLoc);
            }
         }
        // This should not happen
        return null;
    }

    public int getTypeClass() {
        return _typeClass;
    }

    public TermIndex index() {
        return TermIndex.createEmptyIndex(_typeClass);
    }

    /**
     * An index of -1 needs 0 replacements; index k needs k + 1.
     */
    public int numReplacements() {
        // We need to have the replacements array big enough that indexing to
        // _typeIndex works (i.e., big enough to hold the right number of values)
        return _typeIndex+1;
    }

    public String toString() {
        switch (_typeClass) {
        case Type.RelationTypeClass:
            return "R{}";

        case Type.SetTypeClass:
            return "S{}";
        }
        return null;
    }
}
