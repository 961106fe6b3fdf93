/*
 * A replacement enumeration with no elements: hasMoreElements is false and both fetch methods
 * throw NoSuchElementException.
 */
package ladybug.engine;

import java.util.NoSuchElementException;

import ladybug.parse.Term;

// Prover
// A matcher that has no matches

final class NoMatcher implements ReplacementEnumeration
{
	public boolean hasMoreElements()
	{
		return false;
	}

	public Object nextElement()
		throws NoSuchElementException
	{
		throw new NoSuchElementException();
	}

	public Term[] nextReplacement()
		throws NoSuchElementException
	{
		throw new NoSuchElementException();
	}
}
