package ladybug.selenum;

import java.util.BitSet;

import ladybug.parse.VarEnumeration;
import ladybug.parse.VariableList;

/**
 * A set of enumeration levels of an ExecEnv, used to record which assigned variables a test or
 * computation depends on, so that a failure can jump back past levels that played no part in it.
 */
public class VariableSet {
  private BitSet levels;

  /** An empty set. */
  public VariableSet(ExecEnv env) {
    levels = new BitSet();
  }

  /**
   * The levels of the given variables. A derived variable stands for the levels of the variables
   * it is derived from; a variable that is neither enumerated nor derived adds nothing.
   */
  public VariableSet(ExecEnv env, VariableList vars) {
    this(env);
    VarEnumeration ve = vars.elements();
    while (ve.hasMoreElements()) {
      env.addLevels(ve.nextVar(), this);
    }
  }

  /** Add one level. */
  void addIndex(int level) {
    levels.set(level);
  }

  /** A new set holding the levels of both sets. */
  public VariableSet union(VariableSet other) {
    VariableSet vs = new VariableSet(null);
    vs.levels.or(levels);
    vs.levels.or(other.levels);
    return vs;
  }

  /** Add the levels of the other set to this one. */
  public void unionInPlace(VariableSet other) {
    levels.or(other.levels);
  }

  /** Remove every level. */
  public void clear() {
    levels.clear();
  }

  /** The highest level in the set, or -1 when it is empty. */
  public int highestIndex() {
    return levels.length() - 1;
  }

  /** Remove one level from the set. */
  public void removeIndexInPlace(int level) {
    levels.clear(level);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("{");
    for (int i = levels.nextSetBit(0); i >= 0; i = levels.nextSetBit(i+1)) {
      if (sb.length() > 1) {
	sb.append(", ");
      }
      sb.append(i);
    }
    return sb.append("}").toString();
  }
}
