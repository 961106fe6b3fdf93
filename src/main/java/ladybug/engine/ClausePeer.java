package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Clause;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.Tree;

/**
 * a class that represents a DNF or CNF clause.
 */
public class ClausePeer {

  /**
   * creates a clause peer.
   */
  public ClausePeer(Clause c, Hashtable peerTypes) throws BadPeerClass {
    // Keeps the source clause and a peer for each formula, in the clause's order.
    source = c;
    _formulae = new Vector();
    op = source.operator();

    FormulaEnumeration e = c.formulae();
    while (e.hasMoreElements()) {
      Formula af = e.nextFormula();
      _formulae.addElement(af.createPeer(peerTypes));
    }
  }

  public Clause getSource() {
    return source;
  }

  /**
   * returns an enumeration of all top-level formulae in this clause.
   */
  public Enumeration formulae() {
    // The enumeration reads the live vector of peers.
    return _formulae.elements();
  }

  /***
   * gets the conjunction or disjunction used to combine formulae in this
   * clause.
   */
  public BinaryOperator operator() {
    return op;
  }

  /**
   * returns this clause in string form.
   */
  public String toString() {
    String s = "";
    boolean first = true;
    Enumeration e = formulae();
    // The separator is the operator followed by a line break and a two-space indent. Two formulas
    // print as "( f1 or", then "  f2 )".
    String opName = (new StringBuffer(" ")).
      append(operator().toString()).
      append(Tree.linesep()).append("  ").toString();
    while (e.hasMoreElements()) {
      FormulaPeer f = (FormulaPeer)e.nextElement();
      if (first) {
        s = f.toString();
        first = false;
      } else {
        s = (new StringBuffer(s)).append(opName).append(f.toString()).
              toString();
      }
    }
    // An empty clause prints as "(  )".
    s = (new StringBuffer("( ")).append(s).append(" )").toString();
    return s;
  }

  private Clause source;

  private BinaryOperator op;

  private Vector _formulae;
}
