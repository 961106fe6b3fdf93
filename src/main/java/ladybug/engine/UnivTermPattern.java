/*
 * Pattern for a universal term of the set or relation type class. Matching needs both the same
 * type class and a UnivTerm, and yields one match. Instantiation takes the type from a replacement
 * when a type index was given, and otherwise builds an untyped set or relation type.
 */
package ladybug.engine;

import ladybug.parse.RelationType;
import ladybug.parse.SetType;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;
import ladybug.parse.UnivTerm;

public final class UnivTermPattern extends TermPattern {

	private int _typeClass;
	private int _typeIndex;
	
	public UnivTermPattern(int typeClass) {
		_typeClass = typeClass;
		_typeIndex = -1;
	}

	public UnivTermPattern(int typeIndex, int typeClass) {
		_typeClass = typeClass;
		_typeIndex = typeIndex;
	}
	
	public ReplacementEnumeration matches(Term t) {
		// The type class is checked before the class of the term.
		if (t.getType().getTypeClass() != _typeClass) return new NoMatcher();

		if (!(t instanceof UnivTerm)) return new NoMatcher();

		// The single match carries one slot that stays null.
		Term[] repl = new Term[1];
		return new OneMatcher(repl);
	}
	
	public Term instantiate(Term[] replacements, Simplifier s) {
		Type ty;
		switch (_typeClass) {
			case Type.SetTypeClass:
				if (_typeIndex >= 0)
					ty = replacements[_typeIndex].getType();
				else
					ty = new SetType(null);
				return new UnivTerm(ty, SourceLoc.noLoc);
			case Type.RelationTypeClass: {
				if (_typeIndex >= 0)
					ty = replacements[_typeIndex].getType();
				else
					ty = new RelationType(null, null);		// REL by default
				return new UnivTerm(ty, SourceLoc.noLoc);
			}
	  }
		// Any other type class instantiates to null.
		return null;
	}
	
	public int getTypeClass() {return _typeClass;}
	
	public TermIndex index() {return TermIndex.createUnivIndex(_typeClass);}
	
	/**
	 * No type index (-1) gives 0; a type index k needs k+1 replacement slots.
	 */
	public int numReplacements() {return _typeIndex + 1;}
	
	public String toString() {
		switch (_typeClass) {
			case Type.SetTypeClass: return "SUn";
			case Type.RelationTypeClass: return "RUn";
	  }
		return null;
	}
}
