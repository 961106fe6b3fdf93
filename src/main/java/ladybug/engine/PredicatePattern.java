/*
 * Matches a formula against a unary predicate pattern. The formula must be a Predicate whose
 * operator is this pattern's operator and whose negation flag matches; the child term pattern then
 * supplies every replacement. instantiate builds the predicate from the same parts.
 */
package ladybug.engine;

import ladybug.parse.Formula;
import ladybug.parse.FormulaIndex;
import ladybug.parse.Operator;
import ladybug.parse.Predicate;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.UnaryOperator;

// Prover
// Class to match a formula to a predicate

public final class PredicatePattern extends FormulaPattern
{
	private TermPattern _child;
	private boolean _neg;
	private UnaryOperator _uop;

	public PredicatePattern(boolean negated, UnaryOperator op, 
		TermPattern child)
	{
		_uop = op;
		_neg = negated;
		_child = child;
	}

	public ReplacementEnumeration matches(Formula f)
	{
		if (!(f instanceof Predicate))
		{
			return new NoMatcher();
		}
		Predicate p = (Predicate)f;
		// Operators are compared by reference, not by equals.
		if (p.op != getOperator())
		{
			return new NoMatcher();
		}
		if (p.isNegated() != _neg)
		{
			return new NoMatcher();
		}
		return _child.matches(p.child);
	}

	public FormulaIndex index()
	{
		// The index key is made from the negation flag, the operator symbol, the child's type
		// class and the child's own index.
		return new FormulaIndex(_neg, _uop.symbol, _child.getTypeClass(),
			_child.index());
	}

	public int numReplacements()
	{
		return _child.numReplacements();
	}

	public String toString()
	{
		return (_neg ? "not " : "") + getOperator().toString() + " " +
			_child.toString();
	}

	public Formula instantiate(Term[] replacements, Simplifier s)
	{
		Predicate p = new Predicate(_uop, _child.instantiate(replacements, s),
				SourceLoc.noLoc);
		if (_neg)
		{
			// The negation is applied after construction, so the new Predicate starts unnegated.
			p.negate();
		}
		return p;
	}

	public Operator getOperator()
	{
		return _uop;
	}
}
