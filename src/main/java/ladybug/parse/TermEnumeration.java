package ladybug.parse;

import java.util.Enumeration;

/**
 * An Enumeration whose nextTerm returns the next element already typed as a Term.
 *
 * @see TermList
 */
public
interface TermEnumeration extends Enumeration
{
    public boolean hasMoreElements();
    public Object nextElement();
    public Term nextTerm();
}
