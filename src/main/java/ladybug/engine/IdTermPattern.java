package ladybug.engine;

import ladybug.parse.ErrorReporter;
import ladybug.parse.IdTerm;
import ladybug.parse.RelationType;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;
import ladybug.parse.TypeConflict;

/**
 * Represents a pattern which will only match against an IdTerm.
 */

public final class IdTermPattern extends TermPattern {

    /**
     * -1 means no replacement slot supplies the type.
     */
    private int _typeIndex;

    public IdTermPattern() { _typeIndex = -1; }
    public IdTermPattern(int typeIndex) { _typeIndex = typeIndex; }

    /**
     * The expression matches if and only if <i>t</i> is an IdTerm.
     */
    public ReplacementEnumeration matches(Term t) {
        if (!(t instanceof IdTerm)) return new NoMatcher();
        // A match binds one replacement entry and leaves it unset.
        Term[] repl = new Term[1];
        return new OneMatcher(repl);
    }

    /**
     * Instantiates an IdTerm, typed from the replacement at the type index
     * if one is given.
     */
    public Term instantiate(Term[] reps, Simplifier simp) {
        try {
            Type ty;
            // Without a type index, the IdTerm gets a relation type with null domain and range.
            if (_typeIndex >= 0) ty = reps[_typeIndex].getType();
            else ty = new RelationType(null, null);
            return new IdTerm(ty, SourceLoc.noLoc);
        } catch (TypeConflict tc) {
            // A type conflict is reported as an internal error and no term is produced.
            ErrorReporter.internalError(SourceLoc.noLoc, tc);
            return null;
        }
    }

    /**
     * Returns the type class of the terms this pattern matches.
     */
    public int getTypeClass() { return Type.RelationTypeClass; }

    /**
     * Returns a TermIndex representing the terms
     * which might match this node.
     */
    public TermIndex index() { return TermIndex.createIdIndex(Type.RelationTypeClass); }

    /**
     * Covers the slot at _typeIndex; with no index this is 0.
     */
    public int numReplacements() { return _typeIndex + 1; }
    public String toString() { return "RId"; }
}
