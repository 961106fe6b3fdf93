package ladybug.engine;

import java.util.NoSuchElementException;

import ladybug.parse.Term;
import ladybug.parse.TermEnumeration;

/** 
 * Takes a <code>TermPattern</code> and an enumeration
 * of <code>Term</code>s, and enumerates all
 * replacements produced by matching the pattern
 * against each of the terms in turn.
 */
final class ListMatcher implements ReplacementEnumeration
{	
	// Indicates whether the next replacement has been found;
	// true if matched more.
	private boolean hasMore;
	// The Matcher that is currently being used
	// to find the next replacement for the current element.
	private ReplacementEnumeration matcher;
	// Where the replacements for the next match. Cached
	// for constant lookup time. These hold the "valid"
	// replacements after checkMore is called.
	private Term[] replacements;
	// The element from which the matcher is currently
	// searching. Will be set to <code>null</code> every
	// time checkMore changes to a new element.
	private Term elem;

	// The pattern matched against each term
	private TermPattern _match;

	// The terms in the list
	private TermEnumeration _terms;

	/**
	 * Creates a new <code>ListMatcher</code> object
	 * with the specified pattern and set of possible
	 * terms to match it against.
	 * @param match The <code>TermPattern</code> 
	 * with which to search terms
	 * @param terms The <code>TermEnumeration</code> in which 
	 * the match is searched.
	 */
	ListMatcher(TermPattern match, TermEnumeration terms) {
		_match = match;
		_terms = terms;
		elem = null;
		// Primes the first replacement, so hasMoreElements is correct before any call to
		// nextReplacement.
		checkMore();
	}

	/**
	 * @return Whether any more matches have been cached. If
	 * hasMoreElements does return <code>true</code>,
	 * then nextReplacement will always function.
	 */
	 public boolean hasMoreElements() {
		return hasMore;
	}
	
	public Object nextElement() throws NoSuchElementException {
		return nextReplacement();
	}

	public Term[] nextReplacement() throws NoSuchElementException {
		if (! hasMore) throw new NoSuchElementException();
		// Returns the cached replacement and then looks ahead, so hasMore always describes the
		// following call.
		Term[] repl = replacements;
		checkMore();
		return repl;
	}

	// Advances to the next replacement, moving on to the next
	// term whenever the current one has no more matches.
	private void checkMore() {
		for(;;) {
			if (elem == null) {
				// With no terms left the enumeration ends, and an empty term list yields no
				// replacements.
				if (! _terms.hasMoreElements()) {
					hasMore = false;
					return;
				}
				elem = _terms.nextTerm();
				// attempt to match the current term with the pattern.
				matcher = _match.matches(elem);
			}
			// If the current term has more matches, cache the next one.
			if (matcher.hasMoreElements()) {
				replacements = matcher.nextReplacement();
				hasMore = true;
				return; 
			}
			
			// Terms with no matches are skipped. The loop moves on until a match is found or the
			// terms run out.
			elem = null;
		}
	}

}
