package ladybug.selenum;

import java.util.Enumeration;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.engine.Value;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Tree;
import ladybug.parse.Type;
import ladybug.parse.TypeList;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;

/** Coloring maintains a coloring of scalar types.
 */

public abstract class Coloring {
    
    /**
     * _types holds each distinct scalar type used by the variables, in first-seen order.
     */
    protected Variable _var;
    protected TypeList _types;
    protected Scope _scope;
    private Coloring _prevColor;
    private Value _value;
    
    public Coloring(Variable var, VarEnumeration vars, Scope scope,
		    Coloring prevColoring) {
	_var = var;
	_scope = scope;
	_prevColor = prevColoring;
	_types = new TypeList();
	
	while (vars.hasMoreElements()) {
	    Variable v = vars.nextVar();
	    Type t = v.getType();
	    // A relation contributes its domain and range types and a set contributes its element
	    // type, so only scalar types are stored.
	    if (t.isRelation()) {
		RelationType rt = (RelationType) t;
		if (!_types.contains(rt.domain()))
		    _types.addType(rt.domain());
		if (!_types.contains(rt.range()))
                    _types.addType(rt.range());
	    } else if (t.isSet()) {
		SetType st = (SetType) t;
		if (!_types.contains(st.elemType()))
		    _types.addType(st.elemType());
	    } else {
		if (!_types.contains(t))
		    _types.addType(t);
	    }
	}
	
    }
    
    /** Create a copy of this coloring for variable var in scope scope.
     */
    protected Coloring(Variable var, TypeList types, Scope scope,
		       Coloring prevColoring) {
	_var = var;
	_scope = scope;
	_prevColor = prevColoring;
	// Takes types.copy() rather than keeping the caller's list.
	_types = types.copy();
    }
    
    public abstract Coloring extend(Variable newVar);
    
    public String dumpAllColors() {
	String s = Tree.linesep() + "Colorings:" + Tree.linesep();
	
	Enumeration te = _types.elements();
	while (te.hasMoreElements()) {
	    // Every entry of _types is a scalar type, which is why this cast holds.
	    ScalarType t = (ScalarType) te.nextElement();
	    s += (Tree.linesep() + t.getName() + ":" + Tree.linesep());
	    int[] colors = coloring(t);
	    for (int i=0; i<colors.length; i++)
		s += "  " + colors[i];
	    s += Tree.linesep();
	}
	
	return s;
    }
    
    public abstract String dumpColors();
    
    /** Set all colors back to the initial state.
     */
    public abstract void reset();
    
    /** Put a scalar element into its own partition. In other words, 
     * assign a unique color to a scalar element.
     */
    public abstract void distinguish(int index, ScalarType t);
    
    /** For the set, create a separate color class for each element of the set.
     */
    public abstract void distinguish(SetValue sv);
    
    public abstract void updateColoring(ScalarValue var);
    public abstract void updateColoring(SetValue var);
    public abstract void updateColoring(FunctionValue var);
    public abstract void updateColoring(RelationValue var);
    
    /** Return true if the color matrix for "type" may be different in the new
     * coloring than the current color matrix. Note that a return value of true
     * does not guarantee that the new color matrix is different from the old
     * one.
     */
    public abstract boolean modifies(ScalarType type);
    
    public abstract int color(ScalarValue sv);
    public abstract int[] coloring(ScalarType type);
    
    /**  Return the total number of elements of all types currently in coloring */
    public int totalElements() {
	int n = 0;
	Enumeration te = _types.elements();
	
	while (te.hasMoreElements()) {
	    ScalarType t = (ScalarType) te.nextElement();
	    // Sums the element counts in this scope over every type in the coloring.
	    n += t.numValues(_scope);
	}
	return n;
    }
    
    /** Return the total number of elements of the element type of the set.
     * @param domain a set of the type of the domain
     */
    public int totalElements(SetValue domain) {
	return totalElements(((SetType) domain.getType()).elemType());
    }
    
    /** Return the total number of elements of the element type of the set
     * type.
     */
    public int totalElements(SetType dtype) { return totalElements(dtype.elemType()); }
    
    
    /** Return the total number of elements of the type st currently in the coloring.
     */
    public int totalElements(ScalarType st) {
	// Returns 0 for a type that is not part of this coloring.
	Enumeration te = _types.elements();
	
	while (te.hasMoreElements()) {
	    ScalarType t = (ScalarType) te.nextElement();
	    if (st.equals(t)) {
		return (int)t.numValues(_scope);
	    }
	}
	return 0;
    }
    
    public Coloring getPrevColoring() {
	return _prevColor;
    }
    
    public Value getValue() {
	return _value;
    }
    
    protected void addValue(Value val) {
	_value = val;
    }
    
    /** Return an array of Values corresponding to the leaf node at this point.
     * If there is no previous coloring, then the array will be of size 1; 
     * this array will contain final value and nothing else. Otherwise, the
     * array will contain final value as well as all of the intermediate 
     * values leading up to that point
     */
    public Value[] getValues() {
	// Values are ordered from the first coloring in the chain to this one. A chain of three
	// colorings gives an array of length 3, with the root's value at index 0.
	if (_prevColor != null) {
	    Value[] prevValues = _prevColor.getValues();
	    Value[] values = new Value[prevValues.length + 1];
	    
	    for (int i=0; i<prevValues.length; i++) {
		values[i] = prevValues[i];
	    }
	    values[prevValues.length] = _value;
	    return values;
	} else {
	    Value[] values = new Value[1];
	    values[0] = _value;
	    return values;
	}
    }
}
