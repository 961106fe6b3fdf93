package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.ConstantFormula;

/**
 * a class that represents a constant formula stored in a FormulaSet.
 */
public abstract class ConstantFormulaPeer extends FormulaPeer {
  /**
   * creates a constant formula peer.
   */
  public ConstantFormulaPeer() {
    // Builds from the inherited peerSource and peerTypes. A source that is not a ConstantFormula
    // fails the cast.
    this((ConstantFormula)peerSource, peerTypes);
  }

  /**
   * creates a constant formula peer.
   */
  public ConstantFormulaPeer(ConstantFormula source, Hashtable peerTypes) {
    super(source);
    // The value is captured once when the peer is created.
    val = source.value();
  }

  /**
   * prints this constant formula peer as 'true' or 'false'
   */
  public String toString() {
    return value() ? "true" : "false";
  }

  public boolean value() {
    return val;
  }

  private boolean val;
}
