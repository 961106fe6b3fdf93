/*
 * Builds integer index keys for a formula. A root value combines the symbol, type class and
 * negation, and up to two child TermIndex keys are scaled into separate digits of base
 * TermIndex.maxKey.
 */
package ladybug.parse;

import java.util.Vector;

/**
 * An index value for parse trees of formulae, based on TermIndex keys.
 *
 * @see TermIndex
 */

public final
class FormulaIndex
{
    private int root;
    private TermIndex left;
    private TermIndex right;

    public FormulaIndex()
	{ left = null; right = null; root = 0; }

    public FormulaIndex(boolean negated, int symvalue, int typeClass)
	{ left = null; right = null; root = computeRoot(negated,symvalue,typeClass); }

    public FormulaIndex(boolean negated, int symvalue, int typeClass, TermIndex child)
	{ left = child; right = null; root = computeRoot(negated,symvalue,typeClass); }

    public FormulaIndex(boolean negated, int symvalue,
		int typeClass, TermIndex l, TermIndex r)
	{
	// A lone right child is moved into the left slot, so a single child is always scaled by
	// key1Mult.
	if (l == null)
	    { left = r; right = null; }
	else
	    { left = l; right = r; }
	root = computeRoot(negated,symvalue,typeClass);
	}

    public Object primaryKey()
	{
	// root plus the child keys, each child in its own digit of base maxKey
	int key = root;
	if (left != null)
	    {
	    key += key1Mult * left.key();
	    if (right != null)
		key += key2Mult * right.key();
	    }
	else if (right != null)
	    key += key1Mult * right.key();
	return new Integer(key);
	}

    /**
     * Example: with root 7, left key 2, right key 3 and maxKey M, the list is 7, 7+2M, 7+2M+3M²,
     * then 7+3M.
     */
    public Vector possibleKeys()
	{
	Vector v = new Vector();
	v.addElement(new Integer(root));
	if (left != null)
	    {
	    v.addElement(new Integer(root + left.key()*key1Mult));
	    if (right != null)
		v.addElement(new Integer(root + left.key()*key1Mult + right.key()*key2Mult));
	    }
	if (right != null)
	    v.addElement(new Integer(root + right.key()*key1Mult));
	return v;
	}

    private int computeRoot(boolean negated, int symvalue, int typeClass)
	{
	// Example: symbol 3 with type class 2 gives 17; negation adds highestSymbol*5, moving the
	// value past every non-negated root. Roots stay distinct only while typeClass is 0 to 4.
	int r = symvalue * 5 + typeClass;
	if (negated)
	    r += parser.highestSymbol*5;
	return r;
	}

    private static final int key1Mult =  TermIndex.maxKey;
    private static final int key2Mult = TermIndex.maxKey * TermIndex.maxKey;
}
