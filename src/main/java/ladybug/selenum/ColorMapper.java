package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.ValueError;
import ladybug.parse.RelationType;
import ladybug.parse.SetType;
import ladybug.parse.Type;
import ladybug.parse.Variable;

// given a color partition of two domains and a "universe" function, 
// generate all permutations of range points that remain consistent
// with the universe function and don't violate the color partitions.
//
// In the worst case, gens.length is 1 and we get a standard function
// generator.

class ColorMapper implements FunctionGenerator {
    /**
     * Per color class c: gens[c] enumerates bijections of that class onto itself into vals[c], and
     * unions[c] holds the combined map for classes 0..c.
     */
    private int _numColors;
    private boolean first;
    private boolean[] empty;
    private boolean noMaps;
    private boolean allEmpty;

    private RelationType rt;
    private FunctionGenerator[] gens;
    private FunctionValue[] vals;
    private FunctionValue[] unions;
    private SetValue[] domains;
    // domains and range that remain to pick from
    private SetValue[] domainsUsed;
    private SetValue[] rangeUsed;

    private SetValue domSet;
    private SetValue ranSet;
    private SetValue scratch;

    ColorMapper(FunctionValue map, Variable v, Scope scope,
		int[] colors, int numColors) {
	gens = new FunctionGenerator[numColors];
	vals = new FunctionValue[numColors];
	unions = new FunctionValue[numColors];
	empty = new boolean[numColors];
	domains = new SetValue[numColors];
	domainsUsed = new SetValue[numColors];
	rangeUsed = new SetValue[numColors];
	_numColors = numColors;

	// v must have a relation type. Both sets are built over its domain type, because each class
	// maps onto itself.
	rt = (RelationType) v.getType();
	SetType st = new SetType(rt.domain());

	domSet = new SetValue(st, scope);
	domSet.fullSet(); 
	ranSet = new SetValue(st, scope);
	ranSet.fullSet();
	scratch = new SetValue(st, scope);
	
	// A new class starts only where colors[i] differs from colors[i-1], so equal colors must be
	// adjacent. {0,0,1,1,1} gives two classes, {0,1} and {2,3,4}. colors must be non-empty, and
	// numColors must be at least the number of runs.
	int c = 0;
	for (int i=0; i<colors.length; i++) {
	    if (i == 0) {
		domains[c] = new SetValue(st, scope);
		domains[c].addElement(i);
		domainsUsed[c] = new SetValue(st, scope);
		rangeUsed[c] = new SetValue(st, scope);
		vals[c] = new FunctionValue(rt, scope);
		// For the first class the accumulated union is its own function.
		unions[c] = vals[c];
		gens[c] = new FuncBijExhGenerator(vals[c], v, scope);
		empty[c] = false;
	    } else if (colors[i-1] != colors[i]) {
		// The previous class is complete, so fix its generator's domain and range before moving
		// on.
		gens[c].setDomain(domains[c]);
		gens[c].setRange(domains[c]);

		domainsUsed[c].init(domains[c]);
		rangeUsed[c].init(domains[c]);

		c++;

		domains[c] = new SetValue(st, scope);
		domains[c].addElement(i);
		domainsUsed[c] = new SetValue(st, scope);
		rangeUsed[c] = new SetValue(st, scope);
		vals[c] = new FunctionValue(rt, scope);
		unions[c] = new FunctionValue(rt, scope);
		gens[c] = new FuncBijExhGenerator(vals[c], v, scope);
		empty[c] = false;
	    } else {
		domains[c].addElement(i);
	    }
	}

	gens[c].setDomain(domains[c]);
	gens[c].setRange(domains[c]);

	domainsUsed[c].init(domains[c]);
	rangeUsed[c].init(domains[c]);


	// The last union is the caller's map, so every returned function is written into map.
	unions[c] = map;
	// A single class has no union to fold, so its generator writes into map itself.
	if (c == 0)
	    gens[0].setValue(vals[0] = map);

	noMaps = false;
	allEmpty = false;

	reset();
    }


    public void reset() {
	first = true;
	for (int i=0; i<_numColors; i++)
	    gens[i].reset();
    }

    public void terminate() {
	first = false;
	for (int i=0; i<_numColors; i++)
	    gens[i].terminate();
    }

    public boolean hasMoreElements() {
	if (noMaps) return false;

	// When every class is empty, exactly one function is produced: the empty one.
	if (allEmpty && !first) return false;
	
	for (int i=0; i<_numColors; i++) {
	    if (gens[i].hasMoreElements()) {
		return true;
	    }
	}
	return false;
    }

    public FunctionValue nextFunction() throws NoSuchElementException {
	if (noMaps) throw new NoSuchElementException();

	if (allEmpty) {
	    if (!first) 
		throw new NoSuchElementException();
	    else {
		first = false;
		unions[_numColors-1].init();
		return unions[_numColors-1];
	    }
	}

	// The first call needs one function from every non-empty class. If any class has none, nothing
	// can be produced.
	if (first) {
	    for (int i=0; i<_numColors; i++) {
		if (empty[i]) {
		    vals[i].init(); // empty function
		} else {
		    if (!gens[i].hasMoreElements()) {
			terminate();
			throw new NoSuchElementException();
		    }
		    gens[i].nextFunction();
		}
		if (i > 0) {
		    try {
			// Fold this class into the running union, so unions[i] covers classes 0..i.
			vals[i].union(unions[i-1], unions[i]);
		    } catch (ValueError e) {
		    } // ignore
		}
	    }
	    first = false;
	    return unions[_numColors-1];
	}
	
	// Odometer over the classes: advance the last class; when it is exhausted, step back and
	// advance an earlier class. Then the loop walks forward again, resetting and re-advancing each
	// later class.
	for (int i=_numColors-1; i<_numColors; i++) {
	    if (!gens[i].hasMoreElements()) 
		if (i == 0) 
		    throw new NoSuchElementException();
		else {
		    // step back to the previous color
		    i = i - 2;
		    continue;
		}
	    
	    gens[i].nextFunction();

	    if (i > 0) {
		try {
		    unions[i-1].union(vals[i], unions[i]);
		} catch (ValueError e) { } // ignore
	    }

	    // Restart the next class so it enumerates from its first bijection under the new prefix.
	    if (i+1 < _numColors) 
		gens[i+1].reset();
	}

	return unions[_numColors-1];
    }

    public void setColoring(Coloring c) {
	// ignore
    }

    public void setValue(FunctionValue val) {
	unions[_numColors-1] = val;
	if (_numColors == 1)
	    gens[0].setValue(vals[0] = val);
    }

    public void setDomain(SetValue dom) {
	allEmpty = true;
	noMaps = false;

	// A class with different domain and range sizes has no bijection, so no map exists at all. A
	// class with both sides empty contributes the empty function.
	for (int i=0; i<_numColors; i++) {
	    dom.intersect(domains[i], domainsUsed[i]);
	    gens[i].setDomain(domainsUsed[i]);
	    
	    // rangeUsed comes from the latest setRange, so the flags reflect both restrictions only
	    // after both setters have run.
	    if (domainsUsed[i].card() == 0 && rangeUsed[i].card() == 0)
		empty[i] = true;
	    else if (rangeUsed[i].card() != domainsUsed[i].card())
		noMaps = true;
	    else {
		empty[i] = false;
		allEmpty = false;
	    }
	}

	domSet.init(dom);
    }

    public void setRange(SetValue ran) {
	allEmpty = true;
	noMaps = false;

	for (int i=0; i<_numColors; i++) {
	    ran.intersect(domains[i], rangeUsed[i]);
	    gens[i].setRange(rangeUsed[i]);
	    
	    if (domainsUsed[i].card() == 0 && rangeUsed[i].card() == 0)
		empty[i] = true;
	    else if (rangeUsed[i].card() != domainsUsed[i].card())
		noMaps = true;
	    else {
		empty[i] = false;
		allEmpty = false;
	    }
	}

	ranSet.init(ran);
    }


    // progress statistics are not tracked:
    public double pctCompleted() { return 0.0; }
    public long totalValues() { return 0; }
    public long totalGenValues() { return 0; }
    public long valuesGend() { return 0; }

    public Type typeGenerated() {
	return rt;
    }
}
