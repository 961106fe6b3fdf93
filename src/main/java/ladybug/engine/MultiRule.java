/*
 * A rule with several enabling patterns that must all match before its action fires. enablers
 * starts a MultiMatcher that matches one pattern against the given formula and the others against
 * known facts, and gives it a new list to record the formulas it matches. fire instantiates the
 * action, adds the result as a fact, and marks it implied by that list, so it relies on the list
 * from this rule's most recent enablers call.
 */
package ladybug.engine;

import java.util.Enumeration;
import java.util.Vector;

import ladybug.parse.Formula;
import ladybug.parse.FormulaIndex;
import ladybug.parse.FormulaList;
import ladybug.parse.Term;

// Logic engine
// Class for rule with multiple predicate enablers

public class MultiRule extends Rule
{
	private Vector _enablers;
	private FormulaPattern _action;
	private FormulaList _matchingFormulae;
	private FormulaIndex[] _indices;

	public MultiRule(Vector enablers, FormulaPattern action)
	{
		// Cloned so that adding to or removing from the caller's vector later does not change this
		// rule's enablers.
		_enablers = (Vector)enablers.clone();
		_action = action;
		_matchingFormulae = null;
		_indices = new FormulaIndex[enablers.size()];
		for (int i = 0; i < enablers.size(); i++)
		{
			_indices[i] = ((FormulaPattern)enablers.elementAt(i)).index();
		}
	}

	public ReplacementEnumeration enablers(Formula f, FactSet facts)
	{
		// A new list on every call replaces the one that the previous matcher filled in.
		_matchingFormulae = new FormulaList();
		return new MultiMatcher(_enablers, f, facts, _matchingFormulae);
	}

	public Formula instantiate(Term[] replacements, Simplifier s)
	{
		if (_action != null)
		{
			Formula inst = _action.instantiate(replacements, s);
			if (s != null)
			{
				return s.simplifyFormula(inst);
			}
			return inst;
		}
		return null;
	}

	/**
	 * Does nothing when the rule has no action.
	 */
	public void fire(Formula f, FactSet facts, Term[] replacements, Simplifier s)
	{
		if (_action != null)
		{
			Formula inst = instantiate(replacements, s);
			facts.addFact(inst);
			facts.markImpliedBy(inst, _matchingFormulae);
		}
	}

	public FormulaIndex[] indices()
	{
		return _indices;
	}

	public String toString()
	{
		String s = "{";
		Enumeration e = _enablers.elements();
		boolean first = true;
		while (e.hasMoreElements())
		{
			FormulaPattern enabler = (FormulaPattern)e.nextElement();
			if (first)
			{
				first = false;
			}
			else
			{
				s += ",";
			}
			// For enablers "a" and "b" and action "c", the string becomes "{ a, b } -> c".
			s += " " + enabler.toString();
		}
		s += " } -> ";
		if (_action != null)
		{
			s += _action.toString();
		}
		return s;
	}
}
