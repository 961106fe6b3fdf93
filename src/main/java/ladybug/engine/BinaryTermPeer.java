package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.BinaryOperator;
import ladybug.parse.BinaryTerm;

/**
 * a class that represents a binary term stored in a FormulaSet.
 */
public abstract class BinaryTermPeer extends TermPeer {
  /**
   * creates a binary term peer with the default peer source.
   */
  public BinaryTermPeer() throws BadPeerClass {
    // Builds from the inherited peerSource and peerTypes. A source that is not a BinaryTerm fails
    // the cast.
    this((BinaryTerm)peerSource, peerTypes);
  }

  /**
   * creates a binary term peer.
   */
  public BinaryTermPeer(BinaryTerm source, Hashtable peerTypes) 
  throws BadPeerClass {
    super(source);
    // Operand peers are created with the same peerTypes table, left first, then right.
    left = source.left.createPeer(peerTypes);
    right = source.right.createPeer(peerTypes);
    op = source.op;
  }

  /**
   * prints this binary term peer.
   * same formatting as BinaryTerm.toString()
   */
  public String toString() {
    String l,r;
    // An operand whose precedence value is higher than the operator's is wrapped in parentheses.
    if (left.getSource().precedence() > op.precedence()) {
      l = (new StringBuffer("(")).append(left.toString()).append(")").
            toString();
    } else {
      l = left.toString();
    }
    if (right.getSource().precedence() > op.precedence()) {
      r = (new StringBuffer("(")).append(right.toString()).append(")").
            toString();
    } else {
      r = right.toString();
    }
    if (op.useSpaces()) {
      return new StringBuffer(l).append(" ")
	   .append(op.toString()).append(" ").append(r).toString();
    } else {
      return new StringBuffer(l)
	   .append(op.toString()).append(r).toString();
    }
  }

  public TermPeer left, right;

  public BinaryOperator op;
}
