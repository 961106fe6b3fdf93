/*
 * An enumeration over exactly one replacement array, the one passed in. After either fetch method
 * returns it, hasMore is false and any further fetch throws.
 */
package ladybug.engine;

import java.util.NoSuchElementException;

import ladybug.parse.Term;

// Logic engine
// Class to represent a single, pre-specified set of replacements

final class OneMatcher implements ReplacementEnumeration
{
	private boolean hasMore;
	private Term[] repl;

	OneMatcher(Term[] replacements)
	{
		hasMore = true;
		repl = replacements;
	}

	public boolean hasMoreElements()
	{
		return hasMore;
	}

	public Object nextElement()
		throws NoSuchElementException
	{
		if (!hasMore)
		{
			throw new NoSuchElementException();
		}
		hasMore = false;
		return repl;
	}

	public Term[] nextReplacement()
		throws NoSuchElementException
	{
		if (!hasMore)
		{
			throw new NoSuchElementException();
		}
		hasMore = false;
		return repl;
	}
}
