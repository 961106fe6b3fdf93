package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.ConstantTerm;

/**
 * a class that represents a constant term stored in a FormulaSet.
 */
public abstract class ConstantTermPeer extends TermPeer {
  /**
   * creates a constant term peer.
   */
  public ConstantTermPeer() {
    // Builds from the inherited peerSource and peerTypes. A source that is not a ConstantTerm
    // fails the cast.
    this((ConstantTerm)peerSource, peerTypes);
  }

  /**
   * creates a constant term peer.
   */
  public ConstantTermPeer(ConstantTerm source, Hashtable peerTypes) {
    super(source);
    // The value object is kept as returned by the source.
    val = source.getValue();
  }

  public Value getValue() {
    return val;
  }

  /**
   * prints this constant term peer.
   */
  public String toString() {
    // Prints only the value, with no wrapping.
    return val.toString();
  }

  private Value val;
}
