package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Comparison;

/**
 * a class that represents a comparison stored in a FormulaSet.
 */
public abstract class ComparisonPeer extends FormulaPeer {
  /**
   * creates a comparison peer with the default peer source.
   */
  public ComparisonPeer() throws BadPeerClass {
    // Builds from the inherited peerSource and peerTypes. A source that is not a Comparison fails
    // the cast.
    this((Comparison)peerSource, peerTypes);
  }

  /**
   * creates a comparison peer.
   */
  public ComparisonPeer(Comparison source, Hashtable peerTypes)
    throws BadPeerClass {
    super(source);
    left = source.left.createPeer(peerTypes);
    right = source.right.createPeer(peerTypes);
    op = source.op;
    // The negation flag is captured once here; later changes to the source are not seen.
    negated = source.isNegated();
  }

  /**
   * prints this comparison peer.
   */
  public String toString() {
    // Prints as "not a < b" when negated, otherwise "a < b", with single spaces around the
    // operator.
    return new StringBuffer((isNegated() ? "not " : "")).
             append(left.toString()).
             append(" ").
             append(op.toString()).
             append(" ").
             append(right.toString()).toString();
  }

  public boolean isNegated() {
    return negated;
  }

  public TermPeer left, right;

  public BinaryOperator op;

  private boolean negated;
}
