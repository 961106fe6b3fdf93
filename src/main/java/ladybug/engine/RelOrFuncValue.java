package ladybug.engine;

import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;

// Core prover data structure

public abstract class RelOrFuncValue extends Value
{
	/**
	 * One slot per domain element; the length is domSize.
	 */
	protected int[] values;			// value is 0 if no image
	protected ScalarType domType;
	protected ScalarType ranType;
	/**
	 * Capacities fixed at construction. reflClosure treats adjusted domain values as 0 to
	 * maxDomain-1. The int methods do no checking.
	 */
	protected int maxDomain;
	protected int maxRange;

	/**
	* Allocate a relation or function of the given type and dimensions
	*
	* @param	ty	type of value
	* @param	domSize	size of value's domain
	* @param	ranSize	size range
	*/
	public RelOrFuncValue(RelationType ty, int domSize, int ranSize)
	{
		super(ty);
		// Domain and range types are cached from the relation type.
		domType = ty.domain();
		ranType = ty.range();
		values = new int[domSize];
		maxDomain = domSize;
		maxRange = ranSize;
		// init runs last, so it can rely on values and on both maxima. Because it is called from a
		// superclass constructor, it runs before any subclass field initializer or constructor
		// body.
		init();
	}

	/**
	* Allocate a relation or function of the given type
	* and default dimensions for the given scope
	*/
	public RelOrFuncValue(RelationType ty, Scope scope)
	{
		// Sizes are the scope's value counts for each type, narrowed to int. For example, a domain
		// of 4 values and a range of 3 give values of length 4 and maxRange 3.
		this(ty, (int)ty.domain().numValues(scope),
			(int)ty.range().numValues(scope));
	}

	/**
	* Return true if a mapping exists for a value in the domain
	* and false otherwise
	*
	* @param	dom	adjusted domain value to test
	* @return	true if a mapping exists
	*/
	public abstract boolean isMapped(int dom);

	/**
	* Return true if a mapping exists from domain to range
	* and false otherwise
	*
	* @param	from	adjusted domain value
	* @param	to	adjusted range value
	* @return	whether maplet exists
	*/
	public abstract boolean hasMapping(int from, int to);

	/**
	* Return true if a mapping exists from domain to range and
	* false otherwise
	*
	* @param	from	domain value
	* @param	to	range value
	* @return	whether maplet exists
	*/
	public final boolean hasMapping(ScalarValue from, ScalarValue to)
	{
		// Converts each value with getAdjValue and forwards to the int form; no bounds check is
		// added here.
		return hasMapping(from.getAdjValue(), to.getAdjValue());
	}

	/**
	* Add a mapping between the given domain and range values (no error
	* checking is performed)
	*
	* @param	from	adjusted domain value
	* @param	to	adjusted range value
	*/
	public abstract void addMapping(int from, int to);

	/**
	* Add a mapping between the given domain and range values (no error
	* checking is performed)
	*
	* @param	from	domain value
	* @param	to	range value
	*/
	public final void addMapping(ScalarValue from, ScalarValue to)
	{
		// Same conversion as in hasMapping, with no checking.
		addMapping(from.getAdjValue(), to.getAdjValue());
	}

	/**
	* Remove a mapping between the given domain and range values (no error
	* checking is performed)
	*
	* @param	from	adjusted domain value
	* @param	to	adjusted range value
	*/
	public abstract void removeMapping(int from, int to);

	/**
	* Remove a mapping between the given domain and range values (no error
	* checking is performed)
	*
	* @param	from	domain value
	* @param	to	range value
	*/
	public final void removeMapping(ScalarValue from, ScalarValue to)
	{
		// Same conversion as in hasMapping, with no checking.
		removeMapping(from.getAdjValue(), to.getAdjValue());
	}

	/**
	* Assign the cardinality of this object to the target, which must be
	* an integer object
	*
	* @param	target	integer object for cardinality
	*/
	abstract public void card(ScalarValue target);

	/**
	* Return the cardinality of this object
	*/
	abstract public int card();

	/**
	* Set answer equal to the composition of this object and other
	*
	* @param	other	value composed after this one
	* @param	answer	value receiving the composition
	*/
	abstract public void compose(RelOrFuncValue other, RelOrFuncValue answer);

	/**
	* Set answer equal to the transitive closure of this object
	*
	* @param	answer	relation receiving the closure
	*/
	abstract public void closure(RelationValue answer);

	/**
	* Set answer equal to this object overridden by other
	*/
	abstract public void override(RelOrFuncValue other, RelOrFuncValue answer);

	/**
	* Set answer equal to the set union of this object and other
	*
	* @param	other	value joined with this one
	* @param	answer	relation receiving the union
	*/
	abstract public void union(RelOrFuncValue other, RelationValue answer);

	/**
	* Set answer equal to the set intersection of this object and other
	*
	* @param	other	value intersected with this one
	* @param	answer	value receiving the intersection
	*/
	abstract public void intersect(RelOrFuncValue other, RelOrFuncValue answer);

	/**
	* Set answer equal to the set difference of this object and other
	*
	* @param	other	value taken away from this one
	* @param	answer	value receiving the difference
	*/
	abstract public void diff(RelOrFuncValue other, RelOrFuncValue answer);

	/**
	* Set answer equal to the domain restriction of this object
	*
	* @param	domain	sets to which to restrict domain
	* @param	answer	value receiving the domain restriction
	*/
	abstract public void domRestr(SetValue domain, RelOrFuncValue answer);

	/**
	* Set answer equal to the negative domain restriction of this object
	*
	* @param	domain	sets to which to restrict domain
	* @param	answer	value receiving the domain restriction
	*/
	abstract public void negDomRestr(SetValue domain, RelOrFuncValue answer);

	/**
	* Set answer equal to the range restriction of this object
	*
	* @param	range	sets to which to restrict range
	* @param	answer	value receiving the range restriction
	*/
	abstract public void ranRestr(SetValue range, RelOrFuncValue answer);

	/**
	* Set answer equal to the negative range restriction of this object
	*
	* @param	range	sets to which to restrict range
	* @param	answer	value receiving the range restriction
	*/
	abstract public void negRanRestr(SetValue range, RelOrFuncValue answer);

	/**
	* Set result to the domain of this object
	*
	* @param	result	set in which to place domain
	*/
	abstract public void domain(SetValue result);

	/**
	* Set result equal to the range of this object
	*
	* @param	result	set in which to place range
	*/
	abstract public void range(SetValue result);

	/**
	* Set answer equal to the transpose of this object
	*
	* @param	answer	relation receiving the transpose
	*/
	abstract public void transpose(RelationValue answer);

	/**
	* Set answer equal to the transpose of this object, which
	*	must be one-to-one
	*
	* @param	answer	function receiving the transpose
	*/
	abstract public void transpose(FunctionValue answer)
		throws ValueError;

	/**
	* Set result equal to the image of the given argument under this
	*	relation
	*
	* @param	arg	set over which to take image
	* @param	result	set in which to place image
	*/
	abstract public void image(SetValue arg, SetValue result);

	/**
	* Set result equal to the image of arg under this relation,
	*	throws a ValueError if null image
	*
	* @param	arg	domain value of which to take the image
	* @param	result	value into which the image is placed
	*/
	abstract public void apply(ScalarValue arg, ScalarValue result)
		throws ValueError;

	/** 
	* Set result to the head of this linear function,
	* return an error if this is not a linear function
	* @param result put the head here
	*/
	abstract public void head(ScalarValue result)
		throws ValueError;
	/**
	 * Same as head(ScalarValue), but returns the result as an int.
	 */
	abstract public int head() throws ValueError;

	/** 
	* Set result to the last element of this linear function,
	* return an error if this is not a linear function
	* @param result put the tail here
	*/
	abstract public void tail(ScalarValue result)
		throws ValueError;
	/**
	 * Same as tail(ScalarValue), but returns the result as an int.
	 */
	abstract public int tail() throws ValueError;

	/**
	* Return true if this relation is a function; else return false
	*/
	abstract public boolean isFunction();

	/**
	* Return true if this relation is an injection; else return false
	*/
	abstract public boolean isInjection();

	/**
	* Return true if this relation is total; else return false
	*/
	abstract public boolean isTotal();

	/**
	* Return true if this relation is onto; else return false
	*/
	abstract public boolean isOnto();

	/**
	* Return true if this relation is a chain; else return false
	*/
	abstract public boolean isChain();

	/**
	* Return true iff this value is equal to the argument
	*
	* @param	other	object to which to compare this relation or function
	* @return	whether this object is equal to the argument
	*/
	abstract public boolean equals(RelOrFuncValue other);

	/**
	* Return true if this function contains the argument
	*
	* @param	other	relation to contain
	* @return	whether this contains the argument
	*/
	abstract public boolean contains(RelOrFuncValue other);

	/**
	* Return true if this function strictly contains the argument
	*
	* @param	other	relation to contain
	* @return	whether this contains the argument
	*/
	abstract public boolean containsPlus(RelOrFuncValue other);

	/**
	* Compute the reflexive transitive closure into the argument
	*
	* @param	answer	relation receiving the closure
	*/
	public void reflClosure(RelationValue answer)
	{
		closure(answer);
		// Adds (i, i) for every i below this object's maxDomain, so answer must accept range
		// values up to maxDomain-1. With maxDomain 3, (0,0), (1,1) and (2,2) are added.
		for (int i = 0; i < maxDomain; i++)
		{
			answer.addMapping(i, i);
		}
	}

	/**
	* Initialize this object to the empty relation or function
	 */
	abstract public void init();

	/**
	* Get the bits of the values to which the given value is mapped; 0 means no mapping
	*
	* @param	dom	element of domain being queried
	* @return	bit vector of the range elements to which dom is mapped, and 0 if
	*		there is no mapping defined
	*/
	abstract public int mapping(int dom);
	/**
	* Set the mapping for the given value
	*
	* @param	dom	element of domain to map
	* @param	bits	bit vector of the range elements to which to map dom, or 0 to
	*		delete the mapping
	*/
	abstract public void setMapping(int dom, int bits)
		throws ValueError;
	/**
	* Return the size of the domain that this value can handle
	*	The actual domain may be smaller than this
	*/
	public int domainMax()
	{
		// A capacity fixed at construction, not the number of elements mapped.
		return maxDomain;
	}

	/**
	* Return the size of the range that this value can handle
	*	The actual range value may be smaller than this
	*/
	public int rangeMax()
	{
		// A capacity fixed at construction, not the number of range values in use.
		return maxRange;
	}

	/**
	* Return the type of the domain
	*/
	public ScalarType domainType()
	{
		return domType;
	}

	/**
	* Return the type of the range
	*/
	public ScalarType rangeType()
	{
		return ranType;
	}

}
