/*
 * Enumerates the ways to split an associative term into one operand matched by a left pattern and
 * the remaining operands, as a copy of the term with that operand removed, matched by the right
 * pattern. Each compatible pair of left and right replacement arrays is merged into one result.
 * checkMore advances a three-level search over operand, left replacement and right replacement,
 * and computes the next result ahead of time, so hasMore and replacements always describe what
 * nextReplacement will return.
 */
package ladybug.engine;

import java.util.NoSuchElementException;

import ladybug.parse.AssocTerm;
import ladybug.parse.Term;
import ladybug.parse.TermEnumeration;

final class AssocMatcher implements ReplacementEnumeration
{
    private boolean hasMore;

    private AssocTerm _assoc;

    private Term[] replacements;
    private Term[] lrepl;

    private ReplacementEnumeration leftMatcher;
    private ReplacementEnumeration rightMatcher;

    private TermEnumeration lefts;

    private TermPattern _left;
    private TermPattern _right;

    private Term left;
    private Term right;

    /**
     * Slots below min are shared by both patterns and must agree; a merged result has max slots,
     * so a left pattern with 2 slots and a right one with 3 compare slots 0 and 1 and yield 3.
     */
    private int min;
    private int max;

    AssocMatcher(TermPattern leftPattern, TermPattern rightPattern, AssocTerm assoc)
    {
        _assoc = assoc;
        _left = leftPattern;
        _right = rightPattern;

        lefts = assoc.operands();

        left = null;
        right = null;

        int lnum = _left.numReplacements();
        int rnum = _right.numReplacements();

        if (lnum > rnum)
        {
            min = rnum;
            max = lnum;
        }
        else
        {
            min = lnum;
            max = rnum;
        }

        // Primes the first result so hasMoreElements is correct before any call to
        // nextReplacement.
        checkMore();
    }

    public boolean hasMoreElements()
    {
        return hasMore;
    }

    public Object nextElement() throws NoSuchElementException
    {
        return nextReplacement();
    }

    public Term[] nextReplacement() throws NoSuchElementException
    {
        if (hasMore)
        {
            // The current result is kept before checkMore overwrites replacements with the next
            // one.
            Term[] elem = replacements;

            checkMore();

            return elem;
        }

        throw new NoSuchElementException();
    }

    private void checkMore()
    {
        while (true)
        {
            // A null left means pick the next operand; a null lrepl means take the next left
            // replacement and restart the right matcher on the remaining operands.
            if (left == null)
            {
                if (lefts.hasMoreElements())
                {
                    left = lefts.nextTerm();

                    leftMatcher = _left.matches(left);

                    AssocTerm rest = (AssocTerm) _assoc.copy();

                    rest.removeOperand(left);

                    right = rest;

                    lrepl = null;
                }
                else
                {
                    hasMore = false;

                    return;
                }
            }

            if (lrepl == null)
            {
                if (leftMatcher.hasMoreElements())
                {
                    lrepl = leftMatcher.nextReplacement();

                    rightMatcher = _right.matches(right);
                }
                else
                {
                    left = null;

                    continue;
                }
            }

            while (rightMatcher.hasMoreElements())
            {
                Term[] rrepl = rightMatcher.nextReplacement();

                // Both sides must agree on the replacements they share
                int j;
                // A null slot acts as unbound, so a conflict needs both sides set and not
                // equivalent.
                for (j = 0; j < min; j++)
                {
                    if (lrepl[j] != null && rrepl[j] != null
                            && !lrepl[j].equiv(rrepl[j]))
                    {
                        break;
                    }
                }

                if (j == min)
                {
                    replacements = new Term[max];

                    for (int i = 0; i < lrepl.length; i++)
                    {
                        if (lrepl[i] != null)
                            replacements[i] = lrepl[i];
                    }

                    // The right array is copied second, so in a shared slot its term is the one
                    // kept, equivalent to the left one by the check above.
                    for (int i = 0; i < rrepl.length; i++)
                    {
                        if (rrepl[i] != null)
                            replacements[i] = rrepl[i];
                    }

                    hasMore = true;

                    return;
                }
            }

            // The right matcher is exhausted for this left replacement, so the loop moves to the
            // next one.
            lrepl = null;
        }
    }
}
