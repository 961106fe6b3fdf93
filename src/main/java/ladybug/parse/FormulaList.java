/*
 * Growable array of formulas kept in step with a Vector of tags, so index i in each refers to the
 * same entry. Lookups come in two forms: by identity (contains, tag, removeFormula) and by
 * structure through equiv (containsEquiv, equivTag, removeEquiv). union and intersect use the
 * structural form and carry tags across. Formulas are stored by reference; no method here calls
 * Formula.copy.
 */
package ladybug.parse;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of formulae, with optional tag Object on each formula.
 *
 * @see Formula
 */
public final
class FormulaList
{
    private Formula[] _formulae;
    private Vector _tags;

    private int _numForms;
    private int _allocForms;

    private static final int initAllocSize = 32;
    private static final int maxAllocIncr = 64;

    public FormulaList()
		{
		_formulae = new Formula[initAllocSize];
		_numForms = 0;
		_allocForms = initAllocSize;
		_tags = new Vector();
		}

    public FormulaList(Formula f)
		{
		this();
		addFormula(f);
		}

    public FormulaList(Formula f, Object tag)
		{
		this();
		addFormula(f,tag);
		}

    /**
     * Capacity equals the vector size, so the first append reallocates (an empty vector grows to
     * 1). Every tag starts as null.
     */
    public FormulaList(Vector forms)
		{
		_formulae = new Formula[forms.size()];
		_numForms = forms.size();
		_allocForms = forms.size();
		_tags = new Vector();
		for (int i = 0; i < forms.size(); i++)
			{
			_tags.insertElementAt(null,i);
			_formulae[i] = (Formula)(forms.elementAt(i));
			}
		}

    public FormulaList(Formula[] forms, int numForms)
		{
		// The array takes forms.length, but _allocForms is numForms, so the first append past
		// numForms reallocates even if the array had room.
		_formulae = new Formula[forms.length];
		_numForms = numForms;
		_allocForms = numForms;
		_tags = new Vector();
		for (int i = 0; i < numForms; i++)
			{
			_tags.insertElementAt(null,i);
			_formulae[i] = forms[i];
			}
		}

    public FormulaList(Formula[] forms)
		{
		this(forms,forms.length);
		}

    public int size()
		{
		return _numForms;
		}

    public FormulaList copy()
		{
		// Gives the copy its own array and a cloned tag vector, so later adds or removals on
		// either list leave the other alone. The formula and tag objects themselves are shared.
		FormulaList fl = new FormulaList();
		fl._formulae = new Formula[_allocForms];
		fl._allocForms = _allocForms;
		for (int i = 0; i < _numForms; i++)
			fl._formulae[i] = _formulae[i];
		fl._numForms = _numForms;
		fl._tags = (Vector)(_tags.clone());
		return fl;
		}

    public FormulaList union(FormulaList other)
		{
		FormulaList fl = this.copy();
		FormulaEnumeration e = other.elements();
		Formula f;

		while (e.hasMoreElements())
			{
			f = e.nextFormula();
			// Duplicates are checked against this list only, so equivalent formulas inside other
			// are all added. Each takes the tag of the first equivalent entry in other.
			if (this.containsEquiv(f) == false)
				fl.addFormula(f,other.equivTag(f));
			}
		
		return fl;
		}

    public FormulaList intersect(FormulaList other)
		{
		FormulaList fl = new FormulaList();
		FormulaEnumeration e = this.elements();
		Formula f;

		while (e.hasMoreElements())
			{
			f = e.nextFormula();
			// Keeps this list's order, duplicates and tags.
			if (other.containsEquiv(f))
				fl.addFormula(f,this.equivTag(f));
			}
		
		return fl;
		}

    public FormulaEnumeration elements()
		{
		return new SimpleFormulaEnum(_formulae,_numForms);
		}

    public Enumeration tags()
		{
		return _tags.elements();
		}

    public boolean contains(Formula f)
		{
		FormulaEnumeration e = this.elements();
		Formula elem;
		while (e.hasMoreElements())
			{
			elem = e.nextFormula();
			if (elem == f) return true;
			}
		return false;
		}

    public boolean containsEquiv(Formula f)
		{
		FormulaEnumeration e = this.elements();
		Formula elem;
		while (e.hasMoreElements())
			{
			elem = e.nextFormula();
			if (elem.equiv(f)) return true;
			}
		return false;
		}

    public Object tag(Formula f)
		{
		Formula elem;
		for (int i = 0; i < _numForms; i++)
			{
			elem = _formulae[i];
			if (elem == f)
				return _tags.elementAt(i);
			}
		return null;
		}

    public Object equivTag(Formula f)
		{
		Formula elem;
		for (int i = 0; i < _numForms; i++)
			{
			elem = _formulae[i];
			if (elem.equiv(f))
				return _tags.elementAt(i);
			}
		return null;
		}

    public void addFormula(Formula f)
		{
		append(f,null);
		}

    public void addFormula(Formula f, Object tag)
		{
		append(f,tag);
		}

    public void append(Formula f)
		{
		append(f,null);
		}

    public void append(Formula f, Object tag)
		{
		// Capacity doubles (from at least 1) up to 64 and then grows by 64 at a time: 32, 64, 128,
		// 192.
		if (_numForms >= _allocForms)
			{
			Formula[] old = _formulae;
			if (_allocForms > maxAllocIncr)
				_allocForms+= maxAllocIncr;
			else
				_allocForms += Math.max(_allocForms, 1);
			_formulae = new Formula[_allocForms];
			for (int i = 0; i < _numForms; i++)
				_formulae[i] = old[i];
			}
		// Inserting at _numForms keeps the tag vector exactly as long as the formula count.
		_tags.insertElementAt(tag,_numForms);
		_formulae[_numForms] = f;
		_numForms++;
		}

    public void removeFormula(Formula f)
		{
		// Scans from the end, so the last identical occurrence is removed; later entries then
		// shift down one slot.
		for (int i = _numForms-1; i >= 0; i--)
			if (f == _formulae[i])
				{
				_tags.removeElementAt(i);
				for (; i < _numForms-1; i++)
					_formulae[i] = _formulae[i+1];
				_numForms--;
				return;
				}
		}

    public void removeEquiv(Formula f)
		{
		// Like removeFormula, but removes the last entry equivalent to f.
		for (int i = _numForms-1; i >= 0; i--)
			if (f.equiv(_formulae[i]))
				{
				_tags.removeElementAt(i);
				for (; i < _numForms-1; i++)
					_formulae[i] = _formulae[i+1];
				_numForms--;
				return;
				}
		}

    public void removeLast()
		{
		if (_numForms == 0)
			return;
		// Only the count shrinks; the array slot keeps its old reference until it is overwritten.
		_numForms--;
		_tags.removeElementAt(_numForms);
		}
}
