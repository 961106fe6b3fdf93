package ladybug.engine;

import ladybug.parse.ErrorReporter;
import ladybug.parse.RelationType;
import ladybug.parse.SetType;
import ladybug.parse.SourceLoc;
import ladybug.parse.Tree;

/**
 * A FunctionValue object represents a finite function as an array of
 * integers.  The domain and range of the function <b>must</b> be finite,
 * and the number of elements of both the domain and range <b>must</b>
 * be known when the FunctionValue is allocated.  Both the domain and range of the
 * FunctionValue object are shifted so that they range from 0 to the number of elements
 * in the domain or range.
 *
 * For efficiency reasons, no checking is performed to see if
 * the domain and range of the function match before performing certain
 * operations, such as set and equality comparisons.
 *
 * Implementation details:
 * A partial function is represented by an int array, with the actual
 * value at position <i>i</i> being stored as <i>0</i> (meaning that <i>i</i>
 * is not in the domain), or <i>k+1</i> (meaning that <i>i</i> is mapped to the
 * <i>k</i>-th element of the range).
 */

public final class FunctionValue extends RelOrFuncValue {

    // state used to represent binary chains
    private boolean _forceChain, _isChain;
    private int _head, _tail;
    private SetValue rset;

    /**
     * Create a FunctionValue object of the given type
     * and with the given size of the domain and range.
     */
    public FunctionValue(RelationType ty, int domSize, int ranSize, boolean chain) {
        // A chain value keeps its own range set, which isChain() and head() fill on demand; a
        // non-chain value leaves rset null until markChain() or supportChain() creates it.
        super(ty, domSize, ranSize);
        // _forceChain survives edits, and every edit resets _isChain to it, so a forced chain is
        // never rechecked while any other value recomputes its cached chain status after each
        // change.
        _isChain = _forceChain = chain;
        if (chain) {
            rset = new SetValue(new SetType(ty.range()), ranSize);
            // -1 means head or tail is not yet known; head() and tail() compute and cache them
            // lazily.
            _head = _tail = -1;
        }
    }

    /**
     * Create a FunctionValue object of the given type
     * and with the given size of the domain and range.
     */
    public FunctionValue(RelationType ty, int domSize, int ranSize) {
        this(ty, domSize, ranSize, false);
    }

    /**
     * Create a FunctionValue object with the given type.
     * This requires that the number of elements in the domain and range
     * of the type be finite.
     */
    public FunctionValue(RelationType ty, Scope scope) {
        // Sizes are cast to int, so both domain and range must be finite for this scope.
        this(ty, (int)ty.domain().numValues(scope), (int)ty.range().numValues(scope));
    }

    public boolean isMapped(int from) { return values[from] != 0; }
    public int mapsTo(int from) { return values[from] - 1; }
    public boolean hasMapping(int from, int to) { return values[from] == (to + 1); }
    public void addMapping(int from, int to) {
        values[from] = to + 1;
        // Any change may break or create a chain, so the cached result falls back to the forced
        // flag.
        _isChain = _forceChain;
    }
    public void removeMapping(int from, int to) {
        // Only the exact pair is removed; if from maps elsewhere, the mapping is left alone.
        if (values[from] == to + 1) {
            values[from] = 0;
        }
        _isChain = _forceChain;
    }

    /**
     * Determine if the current value of this FunctionValue is a function,
     * meaning that each value in the domain is mapped to at most one value
     * in the range.
     */
    public boolean isFunction() { return true; }

    /**
     * Determine if the current value of this FunctionValue is a function,
     * meaning that each value in the domain is mapped to at most one value
     * in the range, and all mapped values are distinct.
     */
    public boolean isInjection() {
        // Range element k is bit 1<<k. A second hit on the same bit means two domain elements
        // share a target, e.g. values {2,0,2} sets bit 1 twice and returns false.
        int bits = 0;
        int bit;
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) {
                bit = 1 << (values[i]-1);
                if ((bits & bit) == 0) {
                    bits |= bit;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Determine if the current value of this FunctionValue maps each element
     * of the domain to some value of the range.
     */
    public boolean isTotal() {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] == 0) return false;
        }
        return true;
    }

    /**
     * Determine if the current value of this FunctionValue is onto, meaning
     * that for every element of the range, there is at least one element of
     * the domain mapped to it.
     */
    public boolean isOnto() {
        int bits = 0;
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) {
                bits |= 1 << (values[i]-1);
            }
        }
        // Onto means all maxRange low bits are set, e.g. maxRange 3 needs 0b111; the long shift
        // serves maxRange 32.
        return bits == (int)((1L << maxRange)-1);
    }

    /**
     * Determine if the value of this FunctionValue object is a chain.
     * A chain is a <i>finite</i> function which contains no
     * cycles, and in which every element is reachable from the
     * "head" element (i.e. an element not in the range of the function).
     */
    public boolean isChain() {
        // A cached true, set by a previous check or forced by markChain(), is returned without
        // rescanning.
        if (_isChain) return true;
        // Chain elements are followed as both domain and range indices, so both sides must be the
        // same size.
        if (domainMax() != rangeMax()) return false;
        _isChain = false;
        _head = -1;
        _tail = -1;
        int numElems = 0;
        // Needs rset, which exists only after the chain constructor, markChain() or
        // supportChain().
        range(rset);
        // The empty function counts as a chain.
        if (rset.isEmpty()) {
            _isChain = true;
            return true;
        }

        // first compute the number of elements which have mappings,
        // and also compute the head and tail
        for (int i = 0; i < domainMax(); i++) {
            if (values[i] == 0) {
                // An element that is a target but maps nowhere ends the path without the
                // self-mapped tail a chain needs.
                if (rset.hasElement(i)) return false;
            } else {
                numElems++;
                // The last element of a chain maps to itself; at most one such element is allowed.
                if (values[i] == i + 1) {
                    // _tail is really a self-reference here!
                    if (_tail != -1) return false;
                    _tail = i;
                } else if (!rset.hasElement(i)) {
                    if (_head != -1) return false;
                    _head = i;
                }
            }
        }
        if (_tail != -1) {
            if (_head == -1) {
                // Without a head, the only chain is a single element mapping to itself.
                if (numElems != 1) return false;
                _head = _tail;
            }
            // now make sure that there is no cycle from head to tail
            int x = _head;
            // Walk numElems-1 steps from the head. For a->b, b->c, c->c that is a->b->c, ending on
            // the tail. Reaching the tail early means some mapped elements, such as a separate
            // cycle, lie off the path.
            for (int n = numElems; n > 1; n--) {
                if (x == _tail && n != 1) return false;
                if (values[x] == 0) return false;
                x = values[x] - 1;
            }
            if (x == _tail) {
                _isChain = true;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Marks this FunctionValue as guaranteed to be a chain.
     */
    public void markChain() {
        // Cached head and tail are cleared so they are recomputed against the forced chain; rset
        // is created because head() needs it.
        _forceChain = _isChain = true;
        _head = _tail = -1;
        if (rset == null) rset = new SetValue(new SetType(rangeType()), rangeMax());
    }

    /**
     * Sets the head of this chain to the given index.
     */
    public void markHead(int h) {
        // No check is made; head() returns this value as given.
        _head = h;
    }

    /**
     * Sets the tail of this chain to the given index.
     */
    public void markTail(int t) {
        // No check is made; tail() returns this value as given.
        _tail = t;
    }

    /**
     * Causes this FunctionValue to support chain operations, by creating
     * its set for holding the range of this function.
     */
    public void supportChain() {
        if (rset == null) rset = new SetValue(new SetType(rangeType()), rangeMax());
    }

    /**
     * Computes the head value of this FunctionValue, assuming that this function
     * is actually a chain.
     */
    public void head(ScalarValue answer) throws ValueError {
        answer.setAdjValue(head());
    }
    /**
     * Computes the head value of this FunctionValue, assuming that this function
     * is actually a chain.
     */
    public int head() throws ValueError {
        if (!isChain()) throw new ValueError("head applied to a non-chain");
        // A cached head, set by isChain(), markHead() or an earlier call, is returned directly.
        if (_head != -1) return _head;
        range(rset);
        if (rset.isEmpty()) {
            throw new ValueError("head applied to an empty chain");
        }

        for (int i = 0; i < domainMax(); i++) {
            // The head is the mapped element that is nobody's target.
            if (values[i] != 0 && !rset.hasElement(i)) {
                return (_head = i);
            }
        }
        ErrorReporter.internalError(SourceLoc.noLoc, "Did not find the head of a chain");
        return -1;
    }

    /**
     * Computes the tail value of this FunctionValue, assuming that this function
     * is actually a chain.
     */
    public void tail(ScalarValue answer) throws ValueError {
        answer.setAdjValue(tail());
    }
    /**
     * Computes the tail value of this FunctionValue, assuming that this function
     * is actually a chain.
     */
    public int tail() throws ValueError {
        if (!isChain()) throw new ValueError("tail applied to a non-chain");
        if (_tail != -1) return _tail;
        boolean any = false;
        // The tail is the element mapped to itself. Mapped elements with no self-mapped one are
        // reported as an internal error.
        for (int i = domainMax()-1; i >= 0; i--) {
            if (values[i] == i+1) {
                return (_tail = i);
            } else if (values[i] != 0) {
                any = true;
            }
        }
        if (any) ErrorReporter.internalError(SourceLoc.noLoc, "Did not find the tail of a chain");
        throw new ValueError("tail applied to an empty chain");
    }

    /**
     * Compares raw entries; both sides are assumed to have the same domain size.
     */
    public boolean equals(FunctionValue mv) {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != mv.values[i]) return false;
        }
        return true;
    }

    public boolean equals(RelOrFuncValue v) {
        for (int i = 0; i < maxDomain; i++) {
            // Compares one-bit masks, so a relation holding exactly the same pairs compares equal.
            if (mapping(i) != v.mapping(i)) return false;
        }
        return true;
    }

    public boolean equals(Value v) {
        if (v instanceof RelOrFuncValue) return equals((RelOrFuncValue)v);
        return false;
    }

    public boolean contains(FunctionValue mv) {
        for (int i = 0; i < maxDomain; i++) {
            // This contains mv when every mapping of mv also appears here; unmapped entries of mv
            // impose nothing.
            if ((mv.values[i] != values[i]) && (mv.values[i] != 0)) return false;
        }
        return true;
    }

    public boolean contains(RelOrFuncValue v) {
        for (int i = 0; i < maxDomain; i++) {
            // Fails if v has any target bit that this function's mask lacks.
            if ((~(mapping(i)) & v.mapping(i)) != 0) return false;
        }
        return true;
    }

    /**
     * Strict containment: containment must hold and at least one entry must differ, so equal
     * values return false.
     */
    public boolean containsPlus(FunctionValue mv) {
        boolean diff = false;
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != mv.values[i]) {
                diff = true;
                if (mv.values[i] != 0) return false;
            }
        }
        return diff;
    }

    public boolean containsPlus(RelOrFuncValue v) {
        boolean diff = false;
        for (int i = 0; i < maxDomain; i++) {
            int m = mapping(i), vm = v.mapping(i);
            if (vm != m) {
                diff = true;
                if ((~m & vm) != 0) return false;
            }
        }
        return diff;
    }

    public int card() {
        int c = 0;
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) c++;
        }
        return c;
    }

    public void card(ScalarValue answer) {
        answer.setValue(card());
    }

    /**
     * Places the transitive closure of the function in answer.
     */
    public void closure(RelationValue answer) {
        // From each i, follow images until reaching an unmapped element or a pair already present.
        // The stop on existing pairs ends cycles, e.g. 0->1, 1->0 from 0 adds (0,1), (0,0) and
        // stops.
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            int j = values[i];
            while (j != 0) {
                if (answer.hasMapping(i, j-1)) break;
                answer.addMapping(i, j-1);
                j = values[j-1];
            }
        }
    }

    /**
     * Places the transpose of the function in answer.
     */
    public void transpose(RelationValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            int j = values[i];
            if (j != 0) answer.addMapping(j-1, i);
        }
    }

    /**
     * Places the transpose of the function in answer.  If the function is not
     * one-to-one, ValueError will be thrown.
     */
    public void transpose(FunctionValue answer) throws ValueError {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            int j = values[i];
            if (j != 0) {
                // Two sources with the same target would give the inverse two values. The answer
                // is already partly filled when the error is thrown.
                if (answer.values[j-1] == 0) {
                    answer.values[j-1] = i+1;
                } else {
                    throw new ValueError("Duplicate mappings for value in FunctionValue.transpose");
                }
            }
        }
    }

    /**
     * answer is overwritten entry by entry without init(); each index is read before it is
     * written, so answer may be this or v. Entries of v take precedence.
     */
    public void override(FunctionValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            if (v.values[i] == 0) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = v.values[i];
            }
        }
    }

    public void override(RelationValue v, RelationValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (v.isMapped(i)) {
                // v's row for i is copied as stored; this function fills only domain elements v
                // leaves unmapped.
                answer.values[i] = v.values[i];
            } else if (values[i] != 0) {
                answer.addMapping(i, values[i]-1);
            }
        }
    }

    public void override(RelOrFuncValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            // A nonzero entry of v marks i as mapped; every pair of v for i replaces this
            // function's single pair.
            if (v.values[i] != 0) {
                for (int j = 0; j < maxRange; j++) {
                    if (v.hasMapping(i, j)) answer.addMapping(i, j);
                }
            } else if (values[i] != 0) {
                answer.addMapping(i, values[i]-1);
            }
        }
    }

    /**
     * Compute the function composition of <i>this</i> and
     * <i>v</i>, putting the result in <i>answer</i>.
     */
    public void compose(FunctionValue v, FunctionValue answer) {
        // The result is v applied after this, i -> v(this(i)); i is dropped if either step is
        // undefined.
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            int j = values[i];
            if (j != 0) {
                int k = v.values[j-1];
                if (k != 0) {
                    answer.addMapping(i, k - 1);
                }
            }
        }
    }

    /**
     * Compute the relational composition of <i>this</i> and
     * <i>v</i>, putting the result in <i>answer</i>.
     */
    public void compose(RelationValue v, RelationValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            int j = values[i];
            if (j != 0) {
                // The whole row of v for this(i) becomes the row for i as a bitmask.
                int maps = v.mapping(j-1);
                if (maps != 0) {
                    answer.setMapping(i, maps);
                }
            }
        }
    }

    /**
     * Compute the functional composition of <i>this</i> and
     * <i>v</i>, putting the result in <i>answer</i>.
     */
    public void compose(RelOrFuncValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            int j = values[i];
            if (j != 0) {
                for (int k = 0; k < v.maxRange; k++) {
                    if (v.hasMapping(j-1, k)) answer.addMapping(i, k);
                }
            }
        }
    }

    /**
     * Compute the union of <i>this</i> and
     * <i>v</i>, putting the result in <i>answer</i>.
     * This throws a ValueError if the two functions overlap.
     */
    public void union(FunctionValue v, FunctionValue answer) throws ValueError {
        // A domain element defined on both sides is rejected even when both targets agree. answer
        // is overwritten without init().
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) {
                if (v.values[i] == 0) {
                    answer.values[i] = values[i];
                } else {
                    throw new ValueError("Multiple mappings in FunctionValue.union");
                }
            } else {
                answer.values[i] = v.values[i];
            }
        }
    }

    /**
     * Compute the union of <i>this</i> and
     * <i>v</i>, putting the result in <i>answer</i>.
     */
    public void union(FunctionValue v, RelationValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) answer.addMapping(i, values[i]-1);
            if (v.values[i] != 0) answer.addMapping(i, v.values[i]-1);
        }
    }

    /**
     * Compute the union of <i>this</i> and
     * <i>v</i>, putting the result in <i>answer</i>.
     */
    public void union(RelOrFuncValue v, RelationValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) answer.addMapping(i, values[i]-1);
            for (int j = 0; j < maxRange; j++) {
                if (v.hasMapping(i, j)) answer.addMapping(i, j);
            }
        }
    }

    public void intersect(FunctionValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            // Entries are kept only where both functions agree, including where both are unmapped.
            if (values[i] == v.values[i]) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = 0;
            }
        }
    }

    public void intersect(RelationValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && v.hasMapping(i, values[i]-1)) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = 0;
            }
        }
    }

    public void intersect(RelOrFuncValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && v.hasMapping(i, values[i]-1)) answer.addMapping(i, values[i]-1);
        }
    }

    public void diff(FunctionValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            // A pair is removed when v has the same pair; elements unmapped here stay unmapped.
            if (values[i] == v.values[i]) {
                answer.values[i] = 0;
            } else {
                answer.values[i] = values[i];
            }
        }
    }

    public void diff(RelationValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && !v.hasMapping(i, values[i]-1)) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = 0;
            }
        }
    }

    public void diff(RelOrFuncValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && !v.hasMapping(i, values[i]-1)) answer.addMapping(i, values[i]-1);
        }
    }

    public void domRestr(SetValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && v.hasElement(i)) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = 0;
            }
        }
    }

    public void domRestr(SetValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && v.hasElement(i)) answer.addMapping(i, values[i]-1);
        }
    }

    public void negDomRestr(SetValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && !v.hasElement(i)) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = 0;
            }
        }
    }

    public void negDomRestr(SetValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && !v.hasElement(i)) answer.addMapping(i, values[i]-1);
        }
    }

    public void ranRestr(SetValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && v.hasElement(values[i]-1)) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = 0;
            }
        }
    }

    public void ranRestr(SetValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && v.hasElement(values[i]-1)) answer.addMapping(i, values[i]-1);
        }
    }

    public void negRanRestr(SetValue v, FunctionValue answer) {
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && !v.hasElement(values[i]-1)) {
                answer.values[i] = values[i];
            } else {
                answer.values[i] = 0;
            }
        }
    }

    public void negRanRestr(SetValue v, RelOrFuncValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0 && !v.hasElement(values[i]-1)) answer.addMapping(i, values[i]-1);
        }
    }

    public void domain(SetValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) answer.addElement(i);
        }
    }

    public void range(SetValue answer) {
        answer.init();
        for (int i = 0; i < maxDomain; i++) {
            if (values[i] != 0) answer.addElement(values[i]-1);
        }
    }

    public void image(SetValue v, SetValue answer) {
        int bits = 0;
        for (int i = 0; i < maxDomain; i++) {
            // Targets of elements of v are gathered as bits, one per range element, and stored in
            // answer in one step.
            if (values[i] != 0 && v.hasElement(i)) bits |= (1 << (values[i]-1));
        }
        answer.setBits(bits);
    }

    public void apply(ScalarValue v, ScalarValue answer) throws ValueError {
        // The adjusted value is the shifted 0-based index into values.
        int i = v.getAdjValue();
        if (values[i] == 0) {
            throw new ValueError("No value mapped in FunctionValue.apply");
        }
        answer.setAdjValue(values[i] - 1);
    }

    public int mapping(int from) {
        if (values[from] == 0) return 0;
        // One-bit mask for the target, e.g. values[from] = 3 gives 0b100.
        return (1 << (values[from] - 1));
    }
    public void setMapping(int from, int bits) throws ValueError {
        // An empty mask clears the mapping.
        if (bits == 0) {
            values[from] = 0;
            return;
        }
        for (int i = 0; i < maxRange; i++) {
            if ((bits & 1) == 1) {
                // A function row may hold only one target; any further bit is an error.
                if ((bits & ~1) != 0)
                    throw new ValueError("Multiple values mapped in FunctionValue.setMapping");
                values[from] = i + 1;
                return;
            }
            bits >>= 1;
        }
        // Reached when no bit falls within maxRange.
        throw new ValueError("Expected a value in FunctionValue.setMapping");
    }

    public void init() {
        for (int i = 0; i < maxDomain; i++) values[i] = 0;
        // A forced chain stays marked as a chain after clearing, and cached head and tail are
        // dropped.
        _isChain = _forceChain;
        _head = _tail = -1;
    }

    public Value copy() {
        FunctionValue fv;
        // The copy gets its own range set where this value has one. Chain flags and cached head
        // and tail are copied.
        fv = new FunctionValue((RelationType)getType(), maxDomain, maxRange, rset != null);
        for (int i = 0; i < maxDomain; i++) {
            fv.values[i] = values[i];
        }
        fv._isChain = _isChain;
        fv._forceChain = _forceChain;
        fv._head = _head;
        fv._tail = _tail;
        return fv;
    }

    public String toString() {
        // A forced chain prints as "< a, b, c >", walking from the head to the self-mapped tail.
        // Range names come from domType, since a chain's domain and range have the same size. A
        // ValueError from head() leaves "< >".
        if (_forceChain) {
            String s = "< ";
            try {
                int i = head();
                s += domType.getElementName(i);
                while (values[i] != i+1) {
                    i = values[i] - 1;
                    s += ", " + domType.getElementName(i);
                }
                s += " ";
            } catch (ValueError e) {}
            s += ">";
            return s;
        }
        String s = "{ ";
        boolean first = true;
        for (int j = 0; j < maxDomain; j++) {
            if (values[j] != 0) {
                if (first) {
                    first = false;
                } else {
                    // Entries after the first go on new lines.
                    s = s + "," + Tree.linesep() + " ";
                }
                s = s + domType.getElementName(j) + " -> " + ranType.getElementName(values[j]-1);
            }
        }
        return s + " }";
    }
}
