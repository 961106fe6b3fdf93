/*
 * Chains two replacement enumerations: it returns every replacement from the first, then every one
 * from the second, and does not remove duplicates. checkMore always fetches one replacement ahead
 * into the buffer, so hasMore can be read without touching either source.
 */
package ladybug.engine;

import java.util.NoSuchElementException;

import ladybug.parse.Term;

final
class CombinedMatcher implements ReplacementEnumeration {
  CombinedMatcher(ReplacementEnumeration first, ReplacementEnumeration second) {
    _first = first;
    _second = second;
    checkMore();
  }

  public boolean hasMoreElements() {
    return hasMore;
  }
  
  public Object nextElement() throws NoSuchElementException {
    return nextReplacement();
  }

  public Term[] nextReplacement() throws NoSuchElementException {
    if (!hasMore) {
      throw new NoSuchElementException();
    }
    // Save the buffered array before refilling it, so the caller gets the value fetched by the
    // previous call.
    Term[] repl = replacements;
    checkMore();
    return repl;
  }

  private void checkMore() {
    if (_first.hasMoreElements()) {
      hasMore = true;
      replacements = _first.nextReplacement();
    } else if (_second.hasMoreElements()) {
      hasMore = true;
      replacements = _second.nextReplacement();
    } else {
      hasMore = false;
    }
  }

  private ReplacementEnumeration _first, _second;
  private boolean hasMore;
  private Term[] replacements;
}
