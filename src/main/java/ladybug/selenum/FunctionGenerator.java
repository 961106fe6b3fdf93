package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FunctionValue;
import ladybug.engine.SetValue;
import ladybug.parse.Type;

/**
 * <p>Title: FunctionGenerator</p>
 * <p>Description: extension of generator class that can generate all elements
 * of a function type within a given interpretation.
 * </p>
 * 
 */
public interface FunctionGenerator {

  /**
   * <p>Reset this Generator by restoring it to its initial state.</p>
   */
  void reset();

  /**
   * <p>Terminate sequence of generated elements
   * </p>
   */
  void terminate();

  /**
   * <p>Test if additional elements can be generated
   * </p>
   *
   * @return boolean indicating whether more elements are available
   */
  boolean hasMoreElements();

  /**
   * <p>Generate the next FunctionValue
   * </p>
   *
   * @return FunctionValue the next value in the sequence
   */
  FunctionValue nextFunction() throws NoSuchElementException;


  // Special methods (from Generator)
  void setColoring(Coloring coloring);

  //  Special methods for function generators
  void setValue(FunctionValue value);
  /**
   * The set may be sparse. An implementation may then renumber its elements and recompute the
   * count, so call this before generating.
   */
  void setDomain(SetValue dom);
  /**
   * Same contract as setDomain, for the target set. Setting both sparse domain and range combines
   * both renamings on each value.
   */
  void setRange(SetValue ran);

  /**
   * <p>Analyse the progress to date
   * </p>
   *
   * @return double the percentage of elements generated
   */
  double pctCompleted();

  /**
   * <p>Compute the total number of elements
   * </p>
   *
   * @return long the total number of elements
   */
  long totalValues();

  /**
   * <p>Compute the total number of distinct elements that will be generated
   * </p>
   *
   * @return long the total number of generated elements
   */
  long totalGenValues();

  /**
   * <p>Compute the number of elements already generated
   * </p>
   *
   * @return long the number of elements already generated
   */
  long valuesGend();

  /**
   * 
   * <p>List the types of elements generated
   * </p>
   *
   * @return Type the type of elements generated
   */
  Type typeGenerated();
}
