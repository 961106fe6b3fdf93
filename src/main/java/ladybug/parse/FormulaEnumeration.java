/*
 * Enumeration over formulas whose nextFormula returns the next element already typed as Formula.
 */
package ladybug.parse;

import java.util.Enumeration;

public
interface FormulaEnumeration extends Enumeration
{
    public boolean hasMoreElements();
    public Object nextElement();
    public Formula nextFormula();
}
