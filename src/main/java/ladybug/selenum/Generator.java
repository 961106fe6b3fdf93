package ladybug.selenum;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import ladybug.engine.Value;
import ladybug.parse.Type;
import ladybug.parse.Variable;

/**
 * Generator is an abstract class that can generate all elements
 * of a type within a given interpretation.
 */
public abstract class Generator implements Enumeration {

  private Variable _var;
  private Type typeGend;

  /**
   * Package visible so subclasses can notify the coloring after each value. null means no coloring
   * is attached.
   */
  Coloring _coloring;

  public Generator(Variable var, Type typeGenerated) {
    _var = var;
    typeGend = typeGenerated;
  }


  // COLORING MANIPULATION METHODS
  
  /**
   * Update this Generator's Coloring tree.
   */
  public void setColoring(Coloring c) {
    _coloring = c;
  }
  
  /**
   * Returns this Generator's coloring object, which it uses to communicate
   * with the Coloring object that instantiated it.
   *
   * @return Coloring
   */
  public Coloring getColoring () {
    return _coloring;
  }

  /**
   * Return the variable whose range of values is produced by this object
   *
   * @return Variable
   */
  public Variable getVar() {
    return _var;
  }


  /**
   * List the types of values generated.
   * 
   * @return Type
   */
  public Type typeGenerated() {
    return typeGend;
  }

  // ABSTRACT METHODS, MUST BE EXTENDED IN SUBCLASSES
  
  /**
   * Reset this Generator by restoring it to its initial state
   * Abstract, so must be created by all subclasses
   */
  public abstract void reset();

  /**
   * <p>Terminate sequence of generated elements
   * </p>
   */
  public abstract void terminate();

  /**
   * Test if additional elements can be generated
   * Abstract, so must be created by all subclasses
   *
   * @return boolean indicating whether more elements are available
   */
  public abstract boolean hasMoreElements();

  /**
   * Generate the next Value
   * Abstract, so must be created by all subclasses
   *
   * @return Value the next value in the sequence
   */
  public abstract Value nextValue() throws NoSuchElementException;

  /**
   * Implementation of Enumeration nextElement.  Returns result of
   * nextValue as an Object.
   *
   * @return the next value
   */
  public Object nextElement() throws NoSuchElementException {
    // Both Enumeration and typed access advance the same sequence, so mixing them skips values.
    return nextValue();
  }

  /**
   * Analyse the progress to date
   * Abstract, so must be created by all subclasses
   *
   * @return double the percentage of elements generated
   */
  public abstract double pctCompleted();

  /**
   * Compute the total number of elements
   * Abstract, so must be created by all subclasses
   *
   * @return long the total number of elements
   */
  public abstract long totalValues();

  /**
   * Compute the total number of distinct elements that will be generated
   * Abstract, so must be created by all subclasses
   *
   * @return long the total number of generated elements
   */
  public abstract long totalGenValues();

  /**
   * Compute the number of elements already generated
   * Abstract, so must be created by all subclasses
   *
   * @return long the number of elements already generated
   */
  public abstract long valuesGend();


  // SPECIALS

  protected void setTypeGenerated(Type t) {
    // Lets a subclass report a narrower type than the one passed to the constructor.
    typeGend = t;
  }

  /**
   * Returns 1 for base 0 or 1. long wraps silently for bases above 20.
   */
  protected static long fact(long base) {
    long answer = 1;
    for (int i = 2; i <= base; i++) {
      answer *= i;
    }
    return answer;
  }

  /**
   * Returns 1 for exponent 0, including base 0, and for a negative exponent. Products wrap
   * silently on long overflow.
   */
  protected static long pow(long base, int exponent) {
    long answer = 1;
    for (int i = 0; i < exponent; i++)
      answer *= base;
    return answer;
  }

  protected static int min(int i1, int i2) {
    // On a tie, i1 is returned.
    return (i1 <= i2 ? i1 : i2);
  }
}
