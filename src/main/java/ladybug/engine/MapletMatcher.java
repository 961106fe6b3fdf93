package ladybug.engine;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import ladybug.parse.Maplet;
import ladybug.parse.Term;

/**
 * A <code>ReplacementEnumeration</code> that matches
 * the specified "from" and "to" patterns against each
 * of an enumeration of maplets.
 *
 * @see ladybug.parse.Maplet
 */
class MapletMatcher implements ReplacementEnumeration
{	
	// Indicates whether the next replacement has been found; true if matched more.
	private boolean hasMore;
	// The Matcher that is currently being used
	// to find the next replacement for the current maplet.
	private ReplacementEnumeration matcher;
	// Where the replacements for the next match. Cached
	// for constant lookup time. These hold the "valid"
	// replacements after checkMore is called.
	private Term[] replacements;
	// The element from which the matcher is currently
	// searching. Will be set to <code>null</code> every
	// time checkMore changes to a new element.
	private Maplet elem;

	// domain matches
	private TermPattern _from;
	// range matches
	private TermPattern _to;
	
	private Enumeration _maplets;

	/**
	 * Creates a new <code>MapletMatcher</code> object
	 * with the specified "from" and "to" patterns
	 * to match against the given maplets.
	 */
	MapletMatcher(TermPattern from, TermPattern to, Enumeration maplets) {
		_from = from;
		_to = to;
		_maplets = maplets;
		elem = null;
		// Looks ahead once, so hasMoreElements is valid right after construction.
		checkMore();
	}

	/**
	 * @return Whether any more matches have been cached. If
	 * hasMoreElements does return <code>true</code>, then
	 * nextReplacement will always function.
	 */
	 public boolean hasMoreElements() {
		return hasMore;
	}
	
	public Object nextElement() throws NoSuchElementException {
		return nextReplacement();
	}

	public Term[] nextReplacement() throws NoSuchElementException {
		if (! hasMore) throw new NoSuchElementException();
		// Hands back the cached replacement, then advances to the next one.
		Term[] repl = replacements;
		checkMore();
		return repl;
	}


	// Advances to the next replacement, moving on to the next
	// maplet whenever the current one has no more matches.
	private void checkMore() {
		for(;;) {
			if (elem == null) {
				if (! _maplets.hasMoreElements()) {
					hasMore = false;
					return;
				}
				// The enumeration must yield Maplet objects. Each maplet is matched with _from
				// against its from term and _to against its to term together.
				elem = (Maplet) _maplets.nextElement();
				// attempt to match current from/to pairs
				matcher = new BinaryMatcher(_from, elem.from(), _to, elem.to(), false);
			}
			// If the current maplet has more matches, cache the next one.
			if (matcher.hasMoreElements()) {
				replacements = matcher.nextReplacement();
				hasMore = true;
				return;
			}
			
			// A maplet with no remaining matches is skipped, and an empty enumeration yields
			// nothing.
			elem = null;
		}
	}
}
