/*
 * Hash set of formulas with optional tags. A formula's equivHashCode, taken modulo the fixed table
 * size, picks a FormulaList bucket, and any formula equivalent to one already in that bucket is
 * rejected.
 */
package ladybug.parse;

public final
class FormulaSet
{
    private int hsize;
    private FormulaList[] table;
    private static final int defaultSize = 32;

    public FormulaSet(int hashSize)
		{
		hsize = hashSize;
		table = new FormulaList[hsize];
		}

    public FormulaSet()
		{
		hsize = defaultSize;
		table = new FormulaList[hsize];
		}

    public FormulaSet copy()
		{
		// Each bucket is copied as a list, so adding to the copy does not change this set.
		FormulaSet fset = new FormulaSet(hsize);
		int i = 0;
		for (i = 0; i < hsize; i++)
			if (table[i] != null)
				fset.table[i] = table[i].copy();
		return fset;
		}

    public void addFormula(Formula f)
		{
		// Equivalent formulas must report the same equivHashCode, or the duplicate check would
		// look in different buckets.
		int h = (f.equivHashCode(hsize) % hsize);
		if (table[h] == null)
			table[h] = new FormulaList(f);
		else
			{
			if (table[h].containsEquiv(f))
				return;
			table[h].addFormula(f);
			}
		}

    public void addFormula(Formula f, Object tag)
		{
		int h = (f.equivHashCode(hsize) % hsize);
		if (table[h] == null)
			table[h] = new FormulaList(f,tag);
		else
			{
			// A rejected duplicate keeps its earlier tag; the new tag is dropped.
			if (table[h].containsEquiv(f))
				return;
			table[h].addFormula(f,tag);
			}
		}

    public boolean contains(Formula f)
		{
		int h = (f.equivHashCode(hsize) % hsize);
		if (table[h] == null)
			return false;
		return table[h].containsEquiv(f);
		}

    public Object tag(Formula f)
		{
		int h = (f.equivHashCode(hsize) % hsize);
		if (table[h] == null)
			return null;
		return table[h].equivTag(f);
		}
}
