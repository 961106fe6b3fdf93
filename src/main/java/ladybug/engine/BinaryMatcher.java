package ladybug.engine;

import java.util.NoSuchElementException;

import ladybug.parse.Term;

/**
 * Enumerates replacement arrays in which the left pattern matches the left term and the right
 * pattern matches the right term, and the two sides agree on every slot both of them bind. When
 * the operator can commute, the pairings with the terms swapped are enumerated afterwards.
 */
final
class BinaryMatcher implements ReplacementEnumeration {
  BinaryMatcher(TermPattern lp, Term lt, TermPattern rp, Term rt, 
                boolean canCommute) {
    // Starting as already commuted when the operator can't commute means the swapped pass in
    // checkMore is never taken.
    commuted = !canCommute;
    l = lt;
    r = rt;
    rhs = r;
    _left = lp;
    _right = rp;
    leftMatcher = _left.matches(l);
    lrepl = null;
    rightMatcher = _right.matches(r);
    int lr = _left.numReplacements();
    int rr = _right.numReplacements();
    if (lr > rr) {
      min = rr;
      max = lr;
    } else {
      min = lr;
      max = rr;
    }
    // Finds the first result up front, so hasMoreElements is correct before any call to
    // nextReplacement.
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

    Term[] elem = replacements;
    // Advances to the next result before returning this one. checkMore allocates a new array for
    // each result, so the returned array is not overwritten.
    checkMore();
    return elem;
  }

  private void checkMore() {
    while (true) {
      // get more matches for left subterm if needed.
      if (lrepl == null) {
        if (!leftMatcher.hasMoreElements()) {
          // left subterms have no more matches.
          // try again with arguments commuted, if possible.
          if (!commuted) {
            commuted = true;
            // Swapped pass: the left pattern now matches r, and rhs makes the right pattern match
            // l.
            leftMatcher = _left.matches(r);
            rhs = l;
            continue;
          } else {
            // all matches are exhausted.
            hasMore = false;
            return;
          }
        }
        lrepl = leftMatcher.nextReplacement();
        // The right matcher is restarted for every left match, so every left/right pair is tried.
        rightMatcher = _right.matches(rhs);
      }
      // go through each right matching to find one that's compatible with
      // the first.
      while (rightMatcher.hasMoreElements()) {
        Term[] rrepl = rightMatcher.nextReplacement();
        int i;
        // Only slots below min can be bound by both sides. A null slot is unbound on that side and
        // agrees with anything.
        for (i = 0; i < min; i++) {
          if (lrepl[i] != null && rrepl[i] != null
              && !lrepl[i].equiv(rrepl[i])) {
            // this right matching isn't compatible with the first,
            // so skip it.
            break;
          }
        }
        if (i >= min) {
          // a compatible replacement set was found.
          // return it.
          replacements = new Term[max];
          for (i = 0; i < lrepl.length; i++) {
            if (lrepl[i] != null) {
              replacements[i] = lrepl[i];
            }
          }
          // Right values are written after left ones. Shared slots were just checked to be equiv,
          // so either value serves.
          for (i = 0; i < rrepl.length; i++) {
            if (rrepl[i] != null) {
              replacements[i] = rrepl[i];
            }
          }
          hasMore = true;
          return;
        }
      }
      // no more right matches.
      // get the next left match.
      lrepl = null;
    }
  }

  private TermPattern _left, _right;
  private Term l, r, rhs;
  private ReplacementEnumeration leftMatcher, rightMatcher;
  private Term[] lrepl, replacements;
  private int min, max;
  private boolean commuted, hasMore;
}
