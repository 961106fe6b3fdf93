package ladybug.parse;

import java.util.Vector;

/**
 * A list of variables, each with an optional tag Object. Variables are compared by identity.
 *
 * @see Variable
 */
public final
class VariableList
{
    /**
     * Tags are kept in parallel: _tags entry i belongs to _vars[i].
     */
    private Variable[] _vars;
    private Vector _tags;

    private int _numVars;
    private int _allocVars;

    private static final int initAllocSize = 8;
    private static final int maxAllocIncr = 64;

    /** Creates an empty list. */
    public VariableList()
		{
		_vars = new Variable[initAllocSize];
		_numVars = 0;
		_allocVars = initAllocSize;
		_tags = new Vector();
		}

    /** Creates a list holding v, untagged. */
    public VariableList(Variable v)
		{
		this();
		append(v,null);
		}

    /** Returns the number of variables in the list. */
    public int size()
		{
		return _numVars;
		}

    /** Returns whether the list has no variables. */
    public boolean isEmpty()
		{
		return (_numVars == 0);
		}

    /**
     * The copy has its own array but shares the Variable objects and the tags.
     */
    public VariableList copy()
		{
		VariableList vl = new VariableList();
		vl._vars = new Variable[_allocVars];
		vl._allocVars = _allocVars;
		for (int i = 0; i < _numVars; i++)
			vl._vars[i] = _vars[i];
		vl._numVars = _numVars;
		vl._tags = (Vector)(_tags.clone());
		return vl;
		}

    /**
     * This list's variables in order, then those of other that are not already present, each
     * with its tag.
     */
    public VariableList union(VariableList other)
		{
		VariableList vl = copy();
		for (int i = 0; i < other._numVars; i++)
			if (vl.contains(other._vars[i]) == false)
				vl.append(other._vars[i], other._tags.elementAt(i));
		return vl;
		}

    /**
     * The enumeration reads this list's current array, so a list that is later replaced or grown
     * does not disturb it.
     */
    public VarEnumeration elements()
		{
		return new SimpleVarEnum(_vars,_numVars);
		}

    /** Returns whether v itself is in the list. */
    public boolean contains(Variable v)
		{
		return (indexOf(v) >= 0);
		}

    /**
     * Returns the first variable with the given name, or null.
     */
    public Variable findVar(String name)
		{
		for (int i = 0; i < _numVars; i++)
			if (_vars[i].getName().equals(name))
				return _vars[i];
		return null;
		}

    /**
     * Returns the tag of v, or null when v is untagged or not in the list.
     */
    public Object tag(Variable v)
		{
		int i = indexOf(v);
		return (i < 0 ? null : _tags.elementAt(i));
		}

    /**
     * Replaces the tag of v; does nothing when v is not in the list.
     */
    public void setTag(Variable v, Object tag)
		{
		int i = indexOf(v);
		if (i >= 0)
			_tags.setElementAt(tag,i);
		}

    /** Appends v, untagged. */
    public void addVar(Variable v)
		{
		append(v,null);
		}

    /** Appends v with the given tag. */
    public void addVar(Variable v, Object tag)
		{
		append(v,tag);
		}

    /** Appends v, untagged. */
    public void append(Variable v)
		{
		append(v,null);
		}

    /**
     * Inserts v immediately before the variable before, or at the end when before is not in the
     * list.
     */
    public void insertBefore(Variable v, Variable before)
		{
		int pos = indexOf(before);
		if (pos < 0)
			{
			append(v,null);
			return;
			}
		grow();
		for (int i = _numVars; i > pos; i--)
			_vars[i] = _vars[i-1];
		_vars[pos] = v;
		_tags.insertElementAt(null,pos);
		_numVars++;
		}

    /**
     * Removes the last occurrence of v; later entries shift down one place.
     */
    public void removeVar(Variable v)
		{
		for (int i = _numVars-1; i >= 0; i--)
			if (v == _vars[i])
				{
				_tags.removeElementAt(i);
				for (; i < _numVars-1; i++)
					_vars[i] = _vars[i+1];
				_numVars--;
				_vars[_numVars] = null;
				return;
				}
		}

    private void append(Variable v, Object tag)
		{
		grow();
		_tags.insertElementAt(tag,_numVars);
		_vars[_numVars] = v;
		_numVars++;
		}

    /**
     * Makes room for one more variable in a new array, so enumerations over the old array are
     * left as they were. Capacity doubles up to 64 and then grows by 64 at a time.
     */
    private void grow()
		{
		if (_numVars < _allocVars)
			return;
		Variable[] old = _vars;
		if (_allocVars >= maxAllocIncr)
			_allocVars += maxAllocIncr;
		else
			_allocVars += _allocVars;
		_vars = new Variable[_allocVars];
		for (int i = 0; i < _numVars; i++)
			_vars[i] = old[i];
		}

    /** The names of the variables, as "{a, b}". */
    public String toString()
		{
		StringBuffer sb = new StringBuffer("{");
		for (int i = 0; i < _numVars; i++)
			sb.append(i == 0 ? "" : ", ").append(_vars[i].getName());
		return sb.append("}").toString();
		}

    private int indexOf(Variable v)
		{
		for (int i = 0; i < _numVars; i++)
			if (_vars[i] == v)
				return i;
		return -1;
		}
}
