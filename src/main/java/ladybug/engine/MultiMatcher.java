package ladybug.engine;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.FormulaList;
import ladybug.parse.Term;

// Logic engine
// Class to find matches for all enabling formulas of a multi-rule

final class MultiMatcher implements ReplacementEnumeration
{
	/**
	 * Look-ahead search: each pattern in turn is matched against the given formula, and the others
	 * against facts level by level, backing up when a level runs out. hasMore and replacements
	 * hold the next answer.
	 */
	private boolean hasMore;
	private Vector _pats;
	private Enumeration nextPattern;
	private FactSet _facts;
	private Formula _form;
	private Term[] replacements;
	/**
	 * repls[k] holds the bindings in force on entering level k, so a failed deeper attempt is
	 * undone by copying them back.
	 */
	private Term[][] repls;
	private FormulaPattern fmatch;
	private FormulaPattern patToMatch;
	private ReplacementEnumeration fmEnum;
	private ReplacementEnumeration[] enumerators;
	private FormulaEnumeration[] factEnums;
	private FormulaList _formulae;
	private int max;

	/**
	* Initialize an enumerator to find all matches for a set of formulae,
	* given an existing formula and the set of known facts
	*
	* @param	formulaPatterns	set of patterns to match
	* @param	f		known formula with which to match one of the patterns
	* @param	facts		facts with which to match the remaining patterns
	*/
	MultiMatcher(Vector formulaPatterns, Formula f, FactSet facts,
		FormulaList formulaeFound)
	{
		_pats = formulaPatterns;
		nextPattern = _pats.elements();
		_facts = facts;
		_form = f;
		fmatch = null;
		_formulae = formulaeFound;
		_formulae.addFormula(f);
		enumerators = new ReplacementEnumeration[_pats.size()];
		factEnums = new FormulaEnumeration[_pats.size()];
		repls = new Term[_pats.size()][];

		// Starts at 1 so every bindings array has at least one slot, even when no pattern binds
		// anything.
		max = 1;
		int i;
		for (i = 0; i < _pats.size(); i++)
		{
			FormulaPattern fp = (FormulaPattern)_pats.elementAt(i);
			if (max < fp.numReplacements())
			{
				max = fp.numReplacements();
			}
		}
		for (i = 0; i < _pats.size(); i++)
		{
			repls[i] = new Term[max];
		}
		// Looks ahead so hasMoreElements is right before the first nextElement.
		checkMore();			// prepare and look ahead for elements
	}

	public boolean hasMoreElements()
	{
		return hasMore;
	}

	public Object nextElement()
		throws NoSuchElementException
	{
		return nextReplacement();
	}

	public Term[] nextReplacement()
		throws NoSuchElementException
	{
		if (!hasMore)
		{
			throw new NoSuchElementException();
		}
		Term[] repl = replacements;
		checkMore();
		return repl;
	}

	private void checkMore()
	{
		int nextPatLevel = _pats.size() - 1;
		// When the last level is the chosen pattern, the search resumes one level up; above the
		// first level, with the chosen pattern's next match against the formula.
		if (fmatch != null && _pats.elementAt(nextPatLevel) == fmatch)
		{
			patToMatch = (--nextPatLevel < 0) ? null : (FormulaPattern)_pats.elementAt(nextPatLevel);
		}
		// A fresh array on every call, so an array already returned by nextReplacement is never
		// overwritten by the next search.
		replacements = new Term[max];
		if (nextPatLevel < 0)
		{
			nextPatLevel = 0;
			repls[0] = null;
		}
		else for (int i = 0; i < replacements.length; i++)
		{
			replacements[i] = repls[nextPatLevel][i];
		}
		while (true)
		{
			if (fmatch == null)
			{
				if (!nextPattern.hasMoreElements())
				{
					hasMore = false;
					return;
				}
				fmatch = (FormulaPattern)nextPattern.nextElement();
				fmEnum = fmatch.matches(_form);
				// A null repls[0] means the next match of the chosen pattern against the formula
				// must be fetched.
				repls[0] = null;
			}
			if (repls[0] == null)
			{
				if (!fmEnum.hasMoreElements())
				{
					fmatch = null;
					continue;
				}
				repls[0] = fmEnum.nextReplacement();
				int i;
				for (i = 0; i < repls[0].length; i++)
				{
					replacements[i] = repls[0][i];
				}
				while (i < max)
				{
					replacements[i++] = null;
				}
				patToMatch = null;
				nextPatLevel = 0;
			}
			if (patToMatch == null)
			{
				patToMatch = (FormulaPattern)_pats.elementAt(nextPatLevel);
				// The chosen pattern has already matched the formula, so its level passes the
				// bindings on unchanged.
				if (patToMatch == fmatch)
				{
					patToMatch = null;
					nextPatLevel++;
					if (nextPatLevel == _pats.size())
					{
						hasMore = true;
						return;
					}
					int i;
					for (i = 0; i < repls[nextPatLevel-1].length; i++)
					{
						repls[nextPatLevel][i] = repls[nextPatLevel-1][i];
					}
					while (i < repls[nextPatLevel].length)
					{
						repls[nextPatLevel][i++] = null;
					}
					continue;
				}
				factEnums[nextPatLevel] = _facts.facts(patToMatch.index());
				enumerators[nextPatLevel] = null;
			}
			if (enumerators[nextPatLevel] == null)
			{
				if (!factEnums[nextPatLevel].hasMoreElements())
				{
					// No facts are left at this level. Back up one level, skipping the chosen
					// pattern's level, and restore that level's entry bindings. Below level 0 the
					// chosen pattern's next match against the formula is tried.
					if (--nextPatLevel < 0)
					{
						repls[0] = null;
						continue;
					}
					patToMatch = (FormulaPattern)_pats.elementAt(nextPatLevel);
					if (patToMatch == fmatch)
					{
						if (--nextPatLevel < 0)
						{
							repls[0] = null;
							continue;
						}
						patToMatch =
							(FormulaPattern)_pats.elementAt(nextPatLevel);
					}
					int i;
					for (i = 0; i < repls[nextPatLevel].length; i++)
					{
						replacements[i] = repls[nextPatLevel][i];
					}
					while (i < replacements.length)
					{
						replacements[i++] = null;
					}
					continue;
				}
				Formula fact = factEnums[nextPatLevel].nextFormula();
				// _formulae is kept as a stack: the formula plus one fact per level. removeLast
				// pops the fact once its matches are used up.
				_formulae.append(fact);
				enumerators[nextPatLevel] = patToMatch.matches(fact);
			}
			if (!enumerators[nextPatLevel].hasMoreElements())
			{
				enumerators[nextPatLevel] = null;
				_formulae.removeLast();
				continue;
			}
			Term[] repl = enumerators[nextPatLevel].nextReplacement();
			int i;
			for (i = 0; i < repl.length; i++)
			{
				// A binding conflicts only when both sides are non-null and not equiv. One
				// conflict rejects this match, and the next match at this level is tried.
				if (repl[i] == null || replacements[i] == null ||
						repl[i].equiv(replacements[i]))
				{
					continue;
				}
				break;
			}
			if (i < repl.length)
			{
				continue;
			}
			// Only non-null new bindings overwrite, so earlier bindings survive where this pattern
			// binds nothing.
			for (i = 0; i < repl.length; i++)
			{
				if (repl[i] != null)
				{
					replacements[i] = repl[i];
				}
			}
			nextPatLevel++;
			if (nextPatLevel == _pats.size())
			{
				hasMore = true;
				return;
			}
			for (i = 0; i < replacements.length; i++)
			{
				repls[nextPatLevel][i] = replacements[i];
			}
			// The next level matches its own pattern.
			patToMatch = null;
		}
	}
}
