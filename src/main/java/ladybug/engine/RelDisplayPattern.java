/*
 * Matches a term against a relation display pattern with one domain pattern and one range pattern.
 * Only relation-typed RelDisplay terms match, and their maplets go to a MapletMatcher along with
 * both patterns. instantiate goes the other way and builds a display holding one maplet.
 */
package ladybug.engine;

import ladybug.parse.ErrorReporter;
import ladybug.parse.Maplet;
import ladybug.parse.RelDisplay;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;
import ladybug.parse.TypeConflict;

// Prover
// Class to match a term to a relational display

public final class RelDisplayPattern extends TermPattern
{
	private TermPattern _from;
	private TermPattern _to;

	public RelDisplayPattern(TermPattern from, TermPattern to)
	{
		_from = from;
		_to = to;
	}

	public ReplacementEnumeration matches(Term t)
	{
		// The type check comes before the class check, so a relation-typed term that is not a
		// display still gives no match.
		if (!t.getType().isRelation())
		{
			return new NoMatcher();
		}
		if (!(t instanceof RelDisplay))
		{
			return new NoMatcher();
		}
		RelDisplay rd = (RelDisplay)t;
		return new MapletMatcher(_from, _to, rd.maplets());
	}

	public Term instantiate(Term[] replacements, Simplifier s)
	{
		RelDisplay rd = new RelDisplay();
		try
		{
			// A TypeConflict is reported as an internal error, and rd is still returned.
			rd.addMaplet(new Maplet(_from.instantiate(replacements, s),
				_to.instantiate(replacements, s)));
			rd.updateLocation(SourceLoc.noLoc);
		}
		catch (TypeConflict tc)
		{
			ErrorReporter.internalError(SourceLoc.noLoc, tc);
		}
		return rd;
	}

	public int getTypeClass()
	{
		return Type.RelationTypeClass;
	}

	public TermIndex index()
	{
		return TermIndex.createRelDispIndex(Type.RelationTypeClass);
	}

	/**
	 * Both sides are instantiated from the same replacement array, so it must fit the larger one:
	 * from needing 2 and to needing 3 gives 3.
	 */
	public int numReplacements()
	{
		int fr = _from.numReplacements();
		int tr = _to.numReplacements();
		if (fr > tr)
		{
			return fr;
		}
		return tr;
	}

	public String toString()
	{
		return "{ " + _from.toString() + "->" + _to.toString() + " }";
	}
}
