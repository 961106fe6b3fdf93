/*
 * Mirrors a compound formula stored in a formula set. The constructor records the source's
 * operator and turns each operand, in source order, into its own peer, using the same peer type
 * table. toString joins the operand peers' strings with the operator name between single spaces
 * and wraps the result in parentheses.
 */
package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.BinaryOperator;
import ladybug.parse.CompoundFormula;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;

/**
 * a class that represents an arbitrary compound formula stored in a FormulaSet.
 */
public abstract class CompoundFormulaPeer extends FormulaPeer {
  /**
   * creates a compound formula peer with the default peer source.
   */
  public CompoundFormulaPeer() throws BadPeerClass {
    // Casts the shared default peerSource, so a source that is not a CompoundFormula fails with
    // ClassCastException.
    this((CompoundFormula)peerSource, peerTypes);
  }

  /**
   * creates a compound formula peer.
   */
  public CompoundFormulaPeer(CompoundFormula source, Hashtable peerTypes)
    throws BadPeerClass {
    super(source);
    op = source.operator();
    ops = new Vector();

    FormulaEnumeration fe = source.operands();
    while (fe.hasMoreElements()) {
      Formula f = fe.nextFormula();
      ops.addElement(f.createPeer(peerTypes));
    }
  }

  public String toString() {
    // Null marks that no operand has been written yet. If there are no operands, it stays null and
    // the result is "(null)".
    String s = null;
    String opname = (new StringBuffer(" ")).append(operator().toString()).
                      append(" ").toString();

    Enumeration e = operands();
    while (e.hasMoreElements()) {
      FormulaPeer oper = (FormulaPeer)e.nextElement();
      if (s == null) {
        s = oper.toString();
      } else {
        s = new StringBuffer(s).append(opname).append(oper.toString()).
              toString();
      }
    }
    return new StringBuffer("(").append(s).append(")").toString();
  }

  public Enumeration operands() {
    return ops.elements();
  }

  public BinaryOperator operator() {
    return op;
  }

  /**
   * Compares by identity against the operator found under the name "and".
   */
  public boolean isConjunction() {
    return (op == andOp);
  }

  private static final BinaryOperator andOp
    = BinaryOperator.findOperator("and");

  private static final BinaryOperator orOp
    = BinaryOperator.findOperator("or");

  private BinaryOperator op;

  private Vector ops;
}
