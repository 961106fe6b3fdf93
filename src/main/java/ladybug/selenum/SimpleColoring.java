package ladybug.selenum;

import java.util.Enumeration;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelOrFuncValue;
import ladybug.engine.RelationValue;
import ladybug.engine.ScalarValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.parse.GivenType;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Tree;
import ladybug.parse.Type;
import ladybug.parse.TypeList;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;

/**
 * A coloring that keeps, for each scalar type, a partition of its elements into color classes.
 * Two elements share a color only if swapping them leaves every value seen so far (along the
 * chain of previous colorings) unchanged, so any permutation inside a class is a symmetry of the
 * partial assignment. Classes are always runs of adjacent elements, numbered 0, 1, ... from the
 * first element, so a color is below the size of its type.
 */
public class SimpleColoring extends Coloring {
  /** colors[k] holds the colors of the elements of the k'th type of _types. */
  private ScalarType[] types;
  private int[][] colors;
  private int[] scratch;

  /**
   * A base coloring for the scalar types used by vars. Elements that the specification can name
   * (named elements of a given type, every integer) start with colors of their own; the other
   * elements of a given type share one color.
   */
  public SimpleColoring(Variable var, VarEnumeration vars, Scope scope, Coloring prevColoring) {
    super(var, vars, scope, prevColoring);
    init();
  }

  /** A coloring extending prevColoring with the value of var. */
  protected SimpleColoring(Variable var, TypeList types, Scope scope, Coloring prevColoring) {
    super(var, types, scope, prevColoring);
    init();
  }

  private void init() {
    types = new ScalarType[_types.size()];
    colors = new int[types.length][];
    int max = 0;
    Enumeration te = _types.elements();
    for (int k = 0; te.hasMoreElements(); k++) {
      types[k] = (ScalarType) te.nextElement();
      colors[k] = new int[(int) types[k].numValues(_scope)];
      if (colors[k].length > max)
	max = colors[k].length;
    }
    scratch = new int[max];
    reset();
  }

  public Coloring extend(Variable newVar) {
    return new SimpleColoring(newVar, _types, _scope, this);
  }

  /** The colors of the types this coloring's variable uses (all types for a base coloring). */
  public String dumpColors() {
    StringBuffer sb = new StringBuffer("Coloring");
    if (_var != null)
      sb.append(" for ").append(_var.getName());
    sb.append(":").append(Tree.linesep());
    for (int k = 0; k < types.length; k++) {
      if (_var != null && !modifies(types[k]))
	continue;
      sb.append("  ").append(types[k].getName()).append(":");
      for (int i = 0; i < colors[k].length; i++)
	sb.append(" ").append(colors[k][i]);
      sb.append(Tree.linesep());
    }
    return sb.toString();
  }

  /** Back to the colors of the previous coloring, or to the base colors. */
  public void reset() {
    Coloring prev = getPrevColoring();
    for (int k = 0; k < types.length; k++) {
      int[] c = colors[k];
      if (prev != null) {
	System.arraycopy(prev.coloring(types[k]), 0, c, 0, c.length);
      }
      else {
	for (int i = 0; i < c.length; i++)
	  c[i] = i;
	// Only unnamed elements of a given type are interchangeable.
	if (types[k] instanceof GivenType) {
	  GivenType gt = (GivenType) types[k];
	  for (int i = 0; i < c.length; i++)
	    if (!gt.isElementNamed(i))
	      c[i] = -1;
	  renumber(c);
	}
      }
    }
  }

  public void distinguish(int index, ScalarType t) {
    int[] c = find(t);
    if (c == null || index < 0 || index >= c.length)
      return;
    c[index] = -1 - c.length;
    renumber(c);
  }

  /** Gives every element of every type a color of its own, so no two elements are alike. */
  void distinguishAll() {
    for (int k = 0; k < types.length; k++)
      for (int i = 0; i < colors[k].length; i++)
	colors[k][i] = i;
  }

  public void distinguish(SetValue sv) {
    int[] c = find(((SetType) sv.getType()).elemType());
    if (c == null)
      return;
    for (int i = 0; i < c.length; i++)
      if (sv.hasElement(i))
	c[i] = -1 - i;
    renumber(c);
  }

  public void updateColoring(ScalarValue var) {
    reset();
    addValue(var);
    distinguish(var.getAdjValue(), (ScalarType) var.getType());
  }

  public void updateColoring(SetValue var) {
    reset();
    addValue(var);
    int[] c = find(((SetType) var.getType()).elemType());
    if (c == null)
      return;
    // Members and non-members of the set never share a color.
    for (int i = 0; i < c.length; i++)
      if (var.hasElement(i))
	c[i] += c.length;
    renumber(c);
  }

  public void updateColoring(FunctionValue var) {
    updateRelation(var);
  }

  public void updateColoring(RelationValue var) {
    updateRelation(var);
  }

  /** True when the coloring's variable has a value over the type. */
  public boolean modifies(ScalarType type) {
    if (_var == null)
      return false;
    Type t = _var.getType();
    if (t.isRelation()) {
      RelationType rt = (RelationType) t;
      return rt.domain() == type || rt.range() == type;
    }
    if (t.isSet())
      return ((SetType) t).elemType() == type;
    return t == type;
  }

  public int color(ScalarValue sv) {
    int[] c = find((ScalarType) sv.getType());
    if (c == null)
      return sv.getAdjValue();
    return c[sv.getAdjValue()];
  }

  /**
   * The live color array of the type. A type outside the coloring gets every element in a color
   * of its own.
   */
  public int[] coloring(ScalarType type) {
    int[] c = find(type);
    if (c == null) {
      c = new int[(int) type.numValues(_scope)];
      for (int i = 0; i < c.length; i++)
	c[i] = i;
    }
    return c;
  }


  private int[] find(ScalarType t) {
    for (int k = 0; k < types.length; k++)
      if (types[k] == t)
	return colors[k];
    for (int k = 0; k < types.length; k++)
      if (types[k].equiv(t))
	return colors[k];
    return null;
  }

  /**
   * Makes each run of equal values one color, numbering the runs 0, 1, ... in order. Equal values
   * that are not adjacent end up in different colors.
   */
  private void renumber(int[] c) {
    int color = -1;
    for (int i = 0; i < c.length; i++) {
      if (i == 0 || c[i] != scratch[i-1])
	color++;
      scratch[i] = c[i];
      c[i] = color;
    }
  }

  /**
   * Splits the classes of the domain and range types of the relation so that swapping two
   * elements of one class leaves the relation unchanged.
   */
  private void updateRelation(RelOrFuncValue rel) {
    reset();
    addValue(rel);
    ScalarType dt = rel.domainType();
    ScalarType rt = rel.rangeType();
    int[] dc = find(dt);
    int[] rc = find(rt);
    if (dc != null && dc == rc) {
      split(dc, rel, 2);
      return;
    }
    if (dc != null)
      split(dc, rel, 0);
    if (rc != null)
      split(rc, rel, 1);
  }

  /**
   * Refines c by the relation: side 0 compares rows (domain elements), side 1 compares columns
   * (range elements), side 2 swaps both sides at once (domain and range of one type).
   */
  private void split(int[] c, RelOrFuncValue rel, int side) {
    int n = c.length;
    int[] rep = new int[n];
    int[] cls = new int[n];
    int numReps = 0;
    for (int i = 0; i < n; i++) {
      cls[i] = -1;
      for (int r = 0; r < numReps; r++) {
	int j = rep[r];
	if (c[j] == c[i] && swappable(rel, j, i, side)) {
	  cls[i] = r;
	  break;
	}
      }
      if (cls[i] < 0) {
	rep[numReps] = i;
	cls[i] = numReps++;
      }
    }
    System.arraycopy(cls, 0, c, 0, n);
    renumber(c);
  }

  private boolean swappable(RelOrFuncValue rel, int a, int b, int side) {
    int dn = rel.domainMax();
    int rn = rel.rangeMax();
    if (side == 0) {
      for (int y = 0; y < rn; y++)
	if (has(rel, a, y, dn, rn) != has(rel, b, y, dn, rn))
	  return false;
      return true;
    }
    if (side == 1) {
      for (int x = 0; x < dn; x++)
	if (has(rel, x, a, dn, rn) != has(rel, x, b, dn, rn))
	  return false;
      return true;
    }
    // Only pairs that touch a or b change under the swap.
    int n = (dn > rn) ? dn : rn;
    for (int y = 0; y < n; y++) {
      int py = (y == a) ? b : ((y == b) ? a : y);
      if (has(rel, a, y, dn, rn) != has(rel, b, py, dn, rn))
	return false;
      if (has(rel, y, a, dn, rn) != has(rel, py, b, dn, rn))
	return false;
    }
    return true;
  }

  private static boolean has(RelOrFuncValue rel, int x, int y, int dn, int rn) {
    if (x >= dn || y >= rn)
      return false;
    return rel.hasMapping(x, y);
  }
}
