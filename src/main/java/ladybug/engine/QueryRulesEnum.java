/*
 * Yields every rule filed under any key that the formula index says could match. The constructor
 * gathers the Rule[] arrays stored under those keys. checkMore then works through them one array
 * at a time with a SimpleRuleEnum and keeps the next rule ready, so hasMoreElements can answer
 * without fetching.
 */
package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import ladybug.parse.FormulaIndex;

// Prover
// Class to find all rules for a given formula

final class QueryRulesEnum implements RuleEnumeration
{
	private boolean hasMore;
	private Enumeration venum;
	private RuleEnumeration renum;
	private Rule rule;

	QueryRulesEnum(Hashtable findex, FormulaIndex fix)
	{
		// Keys that have no entry in the table are skipped.
		Enumeration keys = fix.possibleKeys().elements();
		Vector rules = new Vector();
		while (keys.hasMoreElements())
		{
			Object k = keys.nextElement();
			if (findex.containsKey(k))
			{
				rules.addElement(findex.get(k));
			}
		}
		venum = rules.elements();
		renum = null;
		checkMore();			// prepare and look ahead for elements
	}

	public boolean hasMoreElements()
	{
		return hasMore;
	}

	public Object nextElement()
		throws NoSuchElementException
	{
		return nextRule();
	}

	public Rule nextRule()
		throws NoSuchElementException
	{
		if (!hasMore)
		{
			throw new NoSuchElementException();
		}
		Rule r = rule;
		// The rule to return is saved first, because checkMore overwrites it with the next rule.
		checkMore();
		return r;
	}

	private void checkMore()
	{
		while (true)
		{
			if (renum == null)
			{
				if (!venum.hasMoreElements())
				{
					hasMore = false;
					return;
				}
				// The table's values must be Rule arrays, or this cast fails.
				Rule[] rules = (Rule[])venum.nextElement();
				renum = new SimpleRuleEnum(rules, rules.length);
			}
			if (renum.hasMoreElements())
			{
				rule = renum.nextRule();
				hasMore = true;
				return;
			}
			// When the current array is used up, the loop moves to the next one, so empty arrays
			// are passed over.
			renum = null;
		}
	}
}
