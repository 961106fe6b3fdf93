package ladybug.engine;

import ladybug.parse.RelationType;
import ladybug.parse.Tree;

/**
   A version of ladybug.engine.RelOrFuncValue that operates
   when the underlying term has a relation type.  This is the
   same as the RelOrFuncValue class except for the addition of
   a method to check whether a relation forms a chain, methods
   that return the head and tail of such a chain, and tracking
   of whether a modified Relation value is still known to be
   a chain.
*/

public final class RelationValue extends RelOrFuncValue
{

//////////////////////////////////////////////////////////////////////////
//    instance variables
/////////////////////////////////////////////////////////////////////////

    /** True once isChain() has found this value to be a chain **/
    private boolean _isChain;

    /** Head of the chain, or -1 if unknown **/
    private int _head;

    /** Tail of the chain, or -1 if unknown **/
    private int _tail;



//////////////////////////////////////////////////////////////////////////
//    constructor
/////////////////////////////////////////////////////////////////////////

    /**
       Builds a Relation value corresponding to the given type.
       <p>
       @param ty a relation type
       @param domSize the size of the domain of the relation type
       @param ranSize the size of the range of the relation type
    */
    public RelationValue(RelationType ty, int domSize, int ranSize) {
	super(ty, domSize, ranSize);
    }

    /**
       Builds a Relation value for a given type and scope.
       <p>
       @param ty a relation type
       @param scope the scope for which the type is legal
    */
    public RelationValue(RelationType ty, Scope scope) {
	// The scope's value counts are narrowed to int sizes.
	this(ty, (int)(ty.domain().numValues(scope)),
	     (int)(ty.range().numValues(scope)));
    }




//////////////////////////////////////////////////////////////////////////
//    functional methods
/////////////////////////////////////////////////////////////////////////

    /**
       Returns true if there is a mapping for the given domain value.
       <p>
       @param from an index into the domain of the Relation
       @return true if there is at least one value mapped to from.
    */

    public boolean isMapped(int from) {
	return values[from] != 0;
    }


    /**
       Returns true if there is a mapping for the given values.
       <p>
       @param from an index into the domain of the Relation
       @param to an index into the range of the Relation
       @return true if index from maps to index to
    */

    public boolean hasMapping(int from, int to) {
	// Each row is an int bit vector with bit `to` meaning the pair (from, to), so range indices
	// must lie in 0..31. Java takes int shift counts modulo 32.
	return (values[from] & (1 <<to)) != 0;
    }

    /**
       Adds a mapping to this Relation value.  Values may
       have multiple mappings.
       <p>
       @param from an index into the domain of the Relation
       @param to an index into the range of the Relation
    */

    public void addMapping(int from, int to) {
	values[from] |= (1<<to);
	// The pair set has changed, so a cached chain result would be stale.
	_isChain = false;
    }


    /**
       Clears the specified mapping from this Relation value.
       <p>
       @param from an index into the domain of the Relation
       @param to an index into the range of the Relation
    */

    public void removeMapping(int from, int to) {
	values[from] &= ~(1<<to);
	// The pair set has changed, so a cached chain result would be stale.
	_isChain = false;
    }


    /**
       Returns true if the Relation value maps each
       individual domain value once.
       <p>

       @return true if every index of the domain contains at most
       one mapped bit.
    */

    public boolean isFunction() {
	for (int i=0; i < maxDomain; i++) {
	    // A row with two or more bits maps one domain value to several range values.
	    if (Value.numbits(values[i], maxRange) > 1)
		return false;
	}
	return true;
    }


    /**
       Returns true if the Relation value maps different domain
       elements to different range elements.
       <p>
       @return true if no two elements of domain map to the same
       element of range.
    */

    public boolean isInjection() {
	// bits holds the union of the rows seen so far. If a new row shares a bit with it, two domain
	// values map to the same range value. For example, rows 0b01 and 0b11 overlap at bit 0.
	int bits = values[0];
	for (int i=1; i < maxDomain; i++) {
	    if ((bits & (values[i])) != 0)
		return false;
	    bits |= (values[i]);
	}
	return true;
    }


    /**
       Returns true if every domain value is mapped.
       <p>
       @return true if every index of the domain is mapped to
       at least one index in range
    */

    public boolean isTotal() {
	for (int i=0; i < maxDomain; i++) {
	    if (values[i] == 0)
		return false;
	}
	return true;
    }


    /**
       Returns true if every value in the range of this value
       has at least one preimage.
       <p>
       @return true if every value in the range of this
       value is mapped to in this relation.
    */
    public boolean isOnto() {
	int bits = values[0];
	for (int i=1; i < maxDomain; i++)
	    bits |= values[i];
	// Onto means the union of all rows equals the full mask of maxRange ones, for example 0b111
	// when maxRange is 3; the long shift serves maxRange 32.
	return bits == (int)((1L << maxRange) - 1);
   }


    /**
       This relation value maps a set into itself; true if that
       mapping is a chain under this relation.

       This call instantiates a chain iff it really is one, and
       saves the beginning and ending of the chain.  If it isn't
       a chain, sometimes head and tail will be partially filled
       in.

       @return true if each element is mapped to exactly one
       element and the graph of the relation forms a single chain.
    */
    public boolean isChain() {
	// A positive result is cached in _isChain and every mutator clears it, so a repeat call is
	// cheap. A negative result is not cached and is recomputed on every call.
	if (_isChain)
	    return true;

	// a chain needs domain and range of the same size
	if (domainMax()!=rangeMax())
	    return false;

	// _head and _tail are reset before the scan. An early false return can leave either of them
	// partly filled in, so they are only meaningful after isChain has returned true.
	_isChain = false;
	_head = -1;
	_tail = -1;
	int  numElems = 0;
	long elems = 0;  // union of all mapped values
	// Every element may have at most one successor. elems gathers every element that some other
	// element maps to, as a bit set over the shared domain and range indices.
	for (int i=0; i < maxDomain; i++) {
	    if (Value.numbits(values[i], rangeMax()) > 1)
		return false;
	    elems |= values[i];
	}
	// A relation with no mappings counts as the empty chain, with _head and _tail both left at -1.
	if (elems==0) {
	    _isChain = true;
	    return true;
	}
	int ithBit = 1;
	// A chain's tail is the one element mapped to itself. Its head is the one mapped element that
	// nothing maps to. An unmapped element that is still a target breaks the chain.
	for (int i=0; i < domainMax(); i++,ithBit <<= 1) {
	    if (values[i]==0) {
		if ((elems & ithBit)!=0)
		    return false;
	    } else {
		numElems ++;
		if (values[i]==ithBit) {
		    if (_tail!=-1)
			return false;
		    else
			_tail = i;
		} else if ((elems & ithBit)==0) {
		    if (_head!=-1) {
			return false;
		    } else
			_head = i;
		}
	    }
	}
	// Without a self-mapped tail the walk below could not end, so there is no chain. A missing
	// head is accepted only for a one-element chain such as {0->0}, where head and tail are the
	// same element.
	if (_tail==-1) {
	    return false;
	} else {
	    if (_head==-1) {
		if (numElems != 1) {
		    return false;
		} else
		    _head = _tail;
	    }
	    // Walk numElems-1 successor steps from the head; they must land exactly on the tail. For
	    // example, 0->1, 1->2, 2->2 gives head 0, tail 2 and numElems 3, and the walk is 0, 1, 2.
	    // Reaching the tail early, or reaching an unmapped element, means the mapped elements do
	    // not form one single chain.
	    int x = _head;
	    for (int n = numElems; n > 1 ; n--) {
		if (x==_tail && n!=1) {
		    return false;
		}
		if (values[x]== 0)
		    return false;
		x = Value.maxbit(values[x], domainMax());
	    }
	    if (x!=_tail)
		return false;
	    _isChain = true;
	    return true;
	}
    }



    /**
       Returns the unique head of a chain.

       @throws ValueError if this object is not a
       chain, or it is an empty chain.
    */

    public void head(ScalarValue answer) throws ValueError    {
	answer.setAdjValue(head());
    }

    /**
     * isChain must run first because it is what fills _head. After a successful isChain, -1 can
     * only mean the empty chain.
     */
    public int head() throws ValueError    {
	if (!isChain())
	    throw new ValueError("head applied to a non-chain");
	if (_head!=-1)
	    return _head;
	throw new ValueError("head applied to an empty chain");
    }


    /**
       Returns the unique tail of a chain.

       @throws ValueError if this object is not a
       chain, or it is an empty chain.
    */

    public void tail(ScalarValue answer) throws ValueError    {
	answer.setAdjValue(tail());
    }

    /**
     * isChain must run first because it is what fills _tail. After a successful isChain, -1 can
     * only mean the empty chain.
     */
    public int tail() throws ValueError    {
	if (!isChain())
	    throw new ValueError("tail applied to a non-chain");
	if (_tail!=-1)
	    return _tail;
	throw new ValueError("tail applied to an empty chain");
    }


    /**
       Returns true if each individual domain value in the
       first relation is mapped to by the same range values in
       the second relation.
       <p>
       @param other the second relation;
       @return true if each individual domain value in the
       first relation is mapped to by the same range values in
       the second relation.
    */

    public boolean equals(RelationValue other) {
	for (int i=0; i < maxDomain; i++) {
	    if (values[i] != (other.values[i]))
		return false;
	}
	return true;
    }



    /**
       Returns true if each individual domain value in this
       relation is mapped to by the same range values in
       the relation/function.
       <p>
       @param other the second relation;
       @return true if each individual domain value in this
       relation is mapped to by the same range values in
       the relation/function.
    */

    public boolean equals(RelOrFuncValue other) {
	for (int i=0; i < maxDomain; i++) {
	    if (values[i] != other.mapping(i))
		return false;
	}
	return true;
    }


    /**
       Returns true if each individual domain value in the
       relation/function is mapped to by the same range values in
       this relation.
       <p>
       @param other the second relation;
       @return true if each individual domain value in the
       relation/function is mapped to by the same range values in
       this relation.
    */

    public boolean equals(Value other) {
	if (other instanceof RelOrFuncValue)
	    return equals((RelOrFuncValue)other);
	else
	    return false;
    }


    /**
       Returns true if this relation contains each of the
       mapping pairs specified in the second relation.
       <p>
       @param other the second relation;
       @return true if each individual domain value in this
       relation is mapped to by a superset of the range
       elements in the second relation.
    */

    public boolean contains(RelationValue other) {
	for (int i=0; i < maxDomain; i++) {
	    // ~values[i] & other.values[i] keeps the pairs that other has in this row and this
	    // relation lacks. Any such pair means other is not contained.
	    if ((~values[i] & other.values[i]) != 0)
		return false;
	}
	return true;
    }


    /**
       Returns true if this relation contains each of the
       mapping pairs specified in the second relation/function.
       <p>
       @param other the second relation;
       @return true if each individual domain value in this
       relation is mapped to by a superset of the range
       elements in the second relation/function.
    */


    public boolean contains(RelOrFuncValue other) {
	for (int i=0; i < maxDomain; i++) {
	    if ((~values[i] & other.mapping(i)) != 0)
		return false;
	}
	return true;
    }


    /**
       Returns true if this relation contains the mapping pairs
       specified in the given function.
       <p>
       @param other the second relation;
       @return true if each individual domain value in this
       relation is mapped to by a superset of the range
       elements in the second relation/function.
    */


    public boolean contains(FunctionValue other) {
	for (int i=0; i < maxDomain; i++) {
	    if (other.isMapped(i) &&
		!hasMapping(i, other.mapsTo(i)))
		return false;
	}
	return true;
    }

    /**
       Returns true if each individual domain value in the
       second relation is mapped to by a superset of the range
       elements in this relation.  Furthermore, there are some
       elements not specified in this relation.
       <p>
       @param other the second relation;
       @return true if each individual domain value in this
       relation is mapped to by a superset of the range
       elements in the second relation, and there exists
       at least one domain value for which these sets are
       not equal.
    */

    public boolean containsPlus(RelationValue other) {
	boolean diff = false;
	for (int i=0; i < maxDomain; i++) {
	    // diff records whether any row differs, which makes the containment strict. Given this
	    // {0:{a,b}} and other {0:{a}}, the result is true. Given two equal relations, the result
	    // is false.
	    if (values[i] != other.values[i] ) {
		diff = true;
		if ((~values[i] & other.values[i]) != 0)
		    return false;
	    }
	}
	return diff;
    }



    /**
       Returns true if each individual domain value in the
       second relation is mapped to by a superset of the range
       elements in this relation.  Furthermore, there are some
       elements not specified in this relation.
       <p>
       @param other the second relation;
       @return true if each individual domain value in this
       relation is mapped to by a superset of the range
       elements in the second relation/function, and there exists
       at least one domain value for which these sets are
       not equal.
    */

    public boolean containsPlus(RelOrFuncValue other) {
	boolean diff = false;
	for (int i=0; i < maxDomain; i++) {
	    // Same test as the RelationValue overload, reading other's row through mapping(i).
	    int map = other.mapping(i);
	    if (values[i] !=  map) {
		diff = true;
		if ((~values[i] & map) != 0)
		    return false;
	    }
	}
	return diff;
    }





    /**
	Returns the total number of mappings represented by this
	relation value.  For each domain value, this adds up
	how many bits it represents.
	<p>
	@return the cardinality of the relation represented 
	by this object.
    */

    public int card() {
	int  c = 0;
	for (int i = 0; i < maxDomain; i++) {
	    // The cardinality is the sum of the bit counts of all rows. Empty rows are skipped.
	    if (values[i] != 0)
		c += Value.numbits(values[i], maxRange);
	}
	return c;
    }



      /**
	 Sets the given ScalarValue to the total number of mappings
	 represented by this relation value.  For each domain
	 value, this adds up how many bits it represents.
	 <p>
	 @param answer a ScalarValue to store the result in.
      */

    public void card(ScalarValue answer) {
	answer.setValue(card());
    }






    /**
       Sets the given RelationValue to the closure of this one.
       Recall that the closure(R) is a new relation with the same
       domain and range as R such that x is mapped to y in closure(R)
       iff there exists a mapping chain in R from x to y.
       <p>
       @param answer a RelationValue to store the result in.
    */

 
    public void closure(RelationValue answer) {
	answer._isChain = false;
	// The closure is computed in place in answer. Pass after pass, each row takes in the rows of
	// everything it already reaches, until a whole pass adds nothing. Row j is read as a domain
	// row, so domain and range must be the same set. Example: 0->1 and 1->2 gains 0->2 in the
	// first pass, and the second pass adds nothing.
	int  i;
	for (i=0; i < maxDomain; i++)
	    answer.values[i] = values[i];
	boolean change= true;
	while (change) {
	    change = false;
	    for (i = 0; i < maxDomain; i++) {
		int rb = answer.values[i];

		// Check one bit at a time to see if we're
		// mapping to a new value.
		for (int j=0; (rb != 0) && (j < maxRange);
		     j++, rb=rb>>1) {

		    // rb is a snapshot of row i taken before this inner loop. Bits gained during the loop
		    // are followed on the next pass, not this one.
		    if ((rb & 1) != 0) {
			if ((~(answer.values[i]) &
			     (answer.values[j])) != 0) {
			    answer.values[i] =
				answer.values[i] |
				  (answer.values[j]);
			    change = true;
			}
		    }
		}
	    }
	}
    }



    /**
       Sets the given RelationValue to the inverse of this one.
       Recall that the inverse of a relation is that relation
       wih all the entries of the mapping pairs reversed.  In
       other words, <i,j> is in R.inverse iff <j,i> is in R.
       <p>
       @param answer a RelationValue to store the result in.
    */

    public void transpose(RelationValue answer) {

	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    int  rb = values[i];
	    // Pair (i, j) becomes (j, i), so bit i is set in answer's row j. answer's domain is this
	    // relation's range.
	    int ithBit= 1 << i;

	    // Check one bit at a time for whether a value is mapped
	    // from i.
	    for (int j=0; (rb != 0) && (j < maxRange);
		 j++, rb=rb>>1) {

		if ((rb & 1) != 0) {

		    // Make a mapping from j to i instead
		    answer.values[j] |= ithBit;
		}
	    }
	}
    }




    /**
       This relation value does not have an inverse that is a
       function.  This routine, instead, throws an exception if
       two values map to the same element, then sets the given
       FunctionValue to the inverse of this one.  Recall that
       the inverse of a relation is that relation wih all the
       entries of the mapping pairs reversed.  In other words,
       <i,j> is in R.inverse iff <j,i> is in R.
       <p>
       @param answer a FunctionValue to store the result in.
       @exception ValueError thrown if two domain
       elements map to the same range element.
    */

    public void transpose(FunctionValue answer) throws ValueError {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    int rb = values[i];

	    // Check one bit at a time for whether a value is mapped
	    // from i.
	    for (int j=0; (rb != 0) && (j < maxRange);
		 j++, rb=rb>>1) {

		if ((rb & 1) != 0) {

		    // Make a mapping from j to i instead
		    if (answer.isMapped(j))
			throw new ValueError
			("Duplicate mappings for value in " +
			 "RelationValue.transpose");
		    answer.addMapping(j, i);
		}
	    }
	}
    }




    /**
       To use this relation as a function, we need to
       check that each value maps to at most one element.
       <p>
       @param answer a FunctionValue to store the result in.
       @exception ValueError thrown if a value
       is mapped to twice.
    */

    public void funcCast(FunctionValue answer) throws ValueError {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    int rb = values[i];

	    // Check one bit at a time for whether a value is mapped
	    // from i.
	    for (int j=0; (rb != 0) && (j < maxRange);
		 j++, rb=rb>>1) {

		if ((rb & 1) != 0) {

		    // Copy the mapping from i to j
		    if (answer.isMapped(i))
			throw new ValueError
			("Duplicate mappings for value in " +
			 "RelationValue.funcCast");
		    answer.addMapping(i, j);
		}
	    }
	}

    }


    /**
       Returns the composition of the current function and this
       RelationValue.  The composition of two relations R1, R2
       hold together <x, z) iff for some y, <x, y> is in R1 and
       <y, z> is in R2.
       <p>
       @param other a FunctionValue to compose this value with.
       @param answer a RelationValue to store the result in.
    */

    public void compose(FunctionValue other, RelationValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
            for (int j=0; j < maxRange; j++) {
		if (hasMapping(i, j)) {
		    // other's domain is indexed by this relation's range value j. Unmapped j contribute
		    // nothing.
		    if (other.isMapped(j)) {
			answer.addMapping(i, other.mapsTo(j));
		    }
		}
	    }
        }
    }

    /**
       Returns the composition of the current relation and this
       RelationValue.  The composition of two relations R1, R2
       hold together <x, z) iff for some y, <x, y> is in R1 and
       <y, z> is in R2.
       <p>
       @param other a RelationValue to compose this value with.
       @param answer a RelationValue to store the result in.
    */

    public void compose(RelationValue other, RelationValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
            for (int j=0; j < maxRange; j++) {
		if (hasMapping(i, j)) {
		    // Composition goes i -> j in this relation, then j -> k in other, and is bounded by
		    // other's own range size.
		    for (int k=0; k < other.maxRange; k++) {
			if (other.hasMapping(j,k))
			    answer.addMapping(i, k);
		    }
		}
	    }
         }
    }


    /**
       Returns the composition of the current relation/function and
       this RelationValue.  The composition of two relations R1, R2
       hold together <x, z) iff for some y, <x, y> is in R1 and
       <y, z> is in R2.
       <p>
       @param other a RelationValue to compose this value with.
       @param answer a RelOrFuncValue to store the result in.
    */

    public void compose(RelOrFuncValue other, RelOrFuncValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
            for (int j=0; j < maxRange; j++) {
		if (hasMapping(i, j)) {
		    for (int k=0; k < other.maxRange; k++) {
			if (other.hasMapping(j,k))
			    answer.addMapping(i, k);
		    }
		}
	    }
         }
    }






    /**
       Computes the union of this relation and a FunctionValue.
    */
    public void union(FunctionValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++) {
	    answer.values[i] = values[i];
	    if (other.isMapped(i))
		answer.values[i] |= (1<<(other.mapsTo(i)));
	}
    }

    /**
       Computes the union of two relations.
    */

    public void union(RelationValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++)
	    answer.values[i] = values[i] | other.values[i];
    }




    /**
       Computes the union of this relation and a relation/function.
    */
    public void union(RelOrFuncValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++) {
	    // Row i is copied first, then other's pairs are added on top of it.
	    answer.values[i] = values[i];
	    for (int j=0; j < maxRange; j++)
		if (other.hasMapping(i, j))
		    answer.addMapping(i, j);
	}
    }



    /**
       Computes the intersectionn of two relations.
    */

    public void intersect(RelationValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++)
	    answer.values[i] = values[i] & other.values[i];
    }


    /**
       Computes the intersection of two relations/functions.
    */
    public void intersect(RelOrFuncValue other, RelOrFuncValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    for (int j=0; j < maxRange; j++)
		if (hasMapping(i, j) && other.hasMapping(i, j))
		    answer.addMapping(i, j);
	}
    }



    /**
       Sets the given RelationValue to the difference between this
       relation and a FunctionValue.
    */
    public void diff(FunctionValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++) {
	    answer.values[i] = values[i];
	    if (other.isMapped(i)) {
		answer.values[i] &= ~(1<<(other.mapsTo(i)));
	    }
        }
    }


    /**
       Sets the given RelationValue to the difference between this
       relation and a relation.
    */
    public void diff(RelationValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++)
	    answer.values[i] = values[i] & (~other.values[i]);
    }


    /**
       Sets the given RelOrFuncValue to the difference between this
       relation and a relation/function.
    */
    public void diff(RelOrFuncValue other, RelOrFuncValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    for (int j=0; j < maxRange; j++)
		if (hasMapping(i, j) && !other.hasMapping(i, j))
		    answer.addMapping(i, j);
	}
    }

    /**
       Returns a new relation that has all the mappings of
       this relation except that it keeps all the mappings of the
       given FunctionValue.
       <p>
       @param other some FunctionValue
       @param answer a RelationValue to store the answer in.
    */
    public void  override(FunctionValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++) {
	    // Note: We do *not* get domain checking
	    if (other.isMapped(i)) {
		answer.values[i] = 0;
		answer.addMapping(i, other.mapsTo(i));
	    } else {
		answer.values[i] = values[i];
	    }
	}
    }




    /**
       Returns a new relation that has all the mappings of
       this relation except that it keeps all the mappings of the
       given relation.  If the other relation has *any* mapping
       at a given index, we override all other mappings.
       <p>
       @param other some RelationValue
       @param answer a RelationValue to store the answer in.
    */
    public void override(RelationValue other, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++) {
	    // Note: We do *not* get domain or range checkign
	    int row = other.values[i];
	    // A row that other leaves empty keeps this relation's pairs. Any nonempty row of other
	    // replaces this relation's whole row.
	    if (row==0) {
		answer.values[i] = values[i];
	    } else
		answer.values[i] = row;
	}
    }


    /**
       Returns a new relation/function that has all the mappings of
       this relation except that it keeps all the mappings of the
       given relation/function.  If the other relation has *any* mapping
       at a given index, we override all other mappings.
       <p>
       @param other some RelOrFuncValue
       @param answer a RelOrFuncValue to store the answer in.
    */

    public void override(RelOrFuncValue other, RelOrFuncValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    // Same rule as the RelationValue overload: any mapping in other at row i replaces the
	    // whole row.
	    if (other.values[i]==0) {
		for (int j=0; j < maxRange; j++)
		    if (hasMapping(i, j))
			answer.addMapping(i, j);
	    } else
		for (int j=0; j < maxRange; j++)
		    if (other.hasMapping(i, j))
			answer.addMapping(i, j);
	}
    }





    /**
       Domain restricts the relation to the elements of the
       given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelationValue to store the answer in.
    */
    public void domRestr(SetValue restr, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++) {
	    if (! restr.hasElement(i))
		answer.values[i] = 0;
	    else
		answer.values[i] = values[i];
	}
    }

    /**
       Domain restricts the relation to the elements of the
       given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelOrFuncValue to store the answer in.
    */
    public void domRestr(SetValue restr, RelOrFuncValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    if (restr.hasElement(i)) {
		for (int j=0; j < maxRange; j++)
		    if (hasMapping(i, j))
			answer.addMapping(i, j);
	    }
	}
    }



    /**
       Negative domain restricts the relation to the elements
       <b>not</b> in the given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelationValue to store the answer in.
    */
    public void negDomRestr(SetValue restr, RelationValue answer) {
	answer._isChain = false;
	for (int i=0; i < maxDomain; i++) {
	    if (restr.hasElement(i))
		answer.values[i] = 0;
	    else
		answer.values[i] = values[i];
	}
    }


    /**
       Negative domain restricts the function/relation to the elements
       <b>not</b> in the given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelOrFuncValue to store the answer in.
    */
    public void negDomRestr(SetValue restr, RelOrFuncValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	    if (!restr.hasElement(i)) {
		for (int j=0; j < maxRange; j++)
		    if (hasMapping(i, j))
			answer.addMapping(i, j);
	    }
	}
    }


    /**
       Range restricts the relation to the mappings
       whose range element is in
       the given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelationValue to store the answer in.
    */

    public void ranRestr(SetValue restr, RelationValue answer) {
	answer._isChain = false;
	// Masking each row with restr's bits keeps only the pairs whose range element is in restr.
	int mask = restr.bits();
	for (int i=0; i < maxDomain; i++)
	    answer.values[i] = values[i] & mask;
    }


    /**
       Range restricts the function/relation to the mappings
       whose range element is in
       the given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelOrFuncValue to store the answer in.
    */

     public void ranRestr(SetValue restr, RelOrFuncValue answer) {
	 answer.init();
	 for (int j=0; j < maxRange; j++) {
	     if (restr.hasElement(j)) {
		 for (int i=0; i < maxDomain; i++)
		     if (hasMapping(i, j))
			answer.addMapping(i, j);
	     }
	 }
    }


    /**
       Negative range restricts the relation to the mappings
       whose range element is
       not in the given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelationValue to store the answer in.
    */
    public void negRanRestr(SetValue restr, RelationValue answer) {
	answer._isChain = false;
	int mask = restr.bits();
	// XOR with all ones is the bitwise complement, so only pairs whose range element is outside
	// restr survive.
	mask = (mask ^ 0xFFFFFFFF);
	for (int i=0; i < maxDomain; i++)
	    answer.values[i] = values[i] & mask;
    }


    /**
       Negative range restricts the function/relation to the mappings
       whose range element is
       not in the given set.
       <p>
       @param restr a SetValue with the same range as this function
       @param answer a RelOrFuncValue to store the answer in.
    */
    public void negRanRestr(SetValue restr, RelOrFuncValue answer) {
	 answer.init();
	 for (int j=0; j < maxRange; j++) {
	     if (!restr.hasElement(j)) {
		 for (int i=0; i < maxDomain; i++)
		     if (hasMapping(i, j))
			answer.addMapping(i, j);
	     }
	 }
    }



    /**
       Returns the image of this function/relation under the
       given set value.  This is the set of range values that
       are mapped to by at least one member of the given
       set.
       <p>
       @param val the domain set
       @param answer a preallocated set value to hold the answer
    */
    public void image(SetValue val, SetValue answer) {
	int bits = 0;
	for (int i=0; i < maxDomain; i++) {
	    if (val.hasElement(i)) {
		// The image is the union of the rows whose domain element is in val.
		bits |= values[i];
	    }
	}
	answer.setBits(bits);
    }




    /**
       Computes the application of the given ScalarValue to this
       RelationValue.  If the given value maps to exactly one range
       value by this relation, that value is returned in the given
       ScalarValue.  Otherwise, an exception is thrown.
       <p>
       @param val a ScalarValue containing the index of the domain
       value to lookup
       @param answer a ScalarValue to hold the answer if the lookup
       succeeds.
       @exception ValueError Thrown if the
       given domain value is not mapped to exactly one range value.
    */
    public void apply(ScalarValue val, ScalarValue answer)
	throws ValueError {
	// The scan goes upward from bit 0. At the first set bit, any bit still left above it means
	// more than one range value is mapped. The final throw is reached only when the row's set bits
	// all lie at or above maxRange.
	int bits = values[val.getAdjValue()];
	if (bits == 0)
	    throw new ValueError
		("No value mapped in RelationValue.apply");
	for (int i=0; i < maxRange; i++) {
	    if ((bits & 1) == 1) {
		if ((bits & (~1)) != 0)
		    throw new ValueError
			("Multiple values mapped in " +
			 "RelationValue.apply");
		answer.setAdjValue(i);
		return;
	    }
	    bits = bits >> 1;
	}
	throw new ValueError
	    ("Expected a value in RelationValue.apply");
    }




    /**
	Collects the actual set of elements that the domain of
	this relation maps from.
	<p>
	@param answer receives the set of domain elements that map to
	at least one range value.
    */

    public void domain(SetValue answer) {
	answer.init();
	for (int i=0; i < maxDomain; i++) {
	     if (values[i] != 0)
		answer.addElement(i);
	}
    }



    /**
	Collects the actual set of elements that this relation maps to.
	<p>
	@param answer receives the set of range values
	that this relation maps to.
    */

    public void range(SetValue answer) {
	int bits = 0;
	answer.init();
	for (int i=0; i < maxDomain; i++)
	    bits |= values[i];
	answer.setBits(bits);
    }




/////////////////////////////////////////////////////////////
////  routines for access, etc. in storaged term context
///////////////////////////////////////////////////////////

    /**
       Returns the bits representing the range elements that are
       mapped to from the given domain value
       <p>
       @param from an index into the domain space
       @return an integer representation of the range bit vector from
       element from
    */
    public int mapping(int from) {
	return values[from];
    }


    /**
       Sets the mapping state of the indexed value to the given
       bit mapping.
       <p>
       @param from an index into the domain space
       @param bits a bit vector corresponding to the set of
       range elements mapped to by the given index.
    */
    public void setMapping(int from, int bits) {
	values[from] = bits;
	// The row is overwritten directly, so a cached chain result would be stale.
	_isChain = false;
    }




//////////////////////////////////////////////////////////////////////////
//    instance methods
/////////////////////////////////////////////////////////////////////////


    public void init() {
	for (int i = 0; i < maxDomain; i++) values[i] = 0;
	// Clearing the rows also clears the cached chain result.
	_isChain = false;
    }


    public Value copy() {
        RelationValue rv =
	    new RelationValue(((RelationType) getType()),
			       maxDomain, maxRange);
        // The copy starts with no cached chain result, so its first isChain call recomputes it.
        for (int i = 0; i < maxDomain; i++) rv.values[i] = values[i];
        return rv;
    }




    /**
       Prints a text representation of this RelationValue object.
    */

    public String toString() {
	// The output looks like "{ a -> {x, y }," followed by a line break, then " b -> {z } }".
	// Domain values with no mappings are left out.
	String s = "{ ";
	boolean first = true;
	int j, v;
	for (j=0; j < maxDomain; j++) {
	    v = values[j];
	    if (v != 0) {
		boolean firstRange = true;
		String sv = "{";
		int i=0;
		// Range bits are read from the low end, so names come out in ascending index order.
		while (v != 0) {
		    if ((v & 1) == 1) {
			if (firstRange)
			    firstRange = false;
			else
			    sv +=", ";
			sv += ranType.getElementName(i);
		    }
		    v = v >>> 1;
		    i++;
		}
		if (first)
		    first = false;
		else
		    s += (","+ Tree.linesep() +" ");
		s +=(domType.getElementName(j) +" -> "+ sv +" }");
	    }
	}
	s += " }";
	return s;
    }

}
