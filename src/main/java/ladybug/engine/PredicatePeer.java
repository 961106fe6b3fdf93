package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.Predicate;
import ladybug.parse.UnaryOperator;

/**
 * This class provides access to the components of a specific predicate.
 * Clients will create an instance of this, which will contain a recursive
 * reference to its term's peer.
 *
 * @see ladybug.parse.UnaryOperator
 * @see ladybug.parse.Formula
 * @see ladybug.engine.FormulaPattern
 * @see ladybug.parse.Predicate
 */
public abstract class PredicatePeer extends FormulaPeer
{
	/**
	 * Public, and set once in the constructor.
	 */
	public TermPeer child;
	public UnaryOperator op;
	private boolean negated;

	/**
	 * Create a new <code>PredicatePeer</code>, using static peer storage.
	 */
	public PredicatePeer() throws BadPeerClass
	{
		// Reads the static peerSource and peerTypes. peerSource must be a Predicate, or the cast
		// throws ClassCastException.
		this((Predicate)peerSource, peerTypes);
	}

	/**
	 * This sets up the data structure for accessing the peer that has just
	 * been created.
	 *
	 * @param source the original Predicate that is being replaced.
	 * @param peerTypes Hashtable basic class/peer type pairs.
	 */
	public PredicatePeer(Predicate source, Hashtable peerTypes)
		throws BadPeerClass
	{
		super(source);

		// Get the components of the predicate.
		child = source.child.createPeer(peerTypes);
		op = source.op;
		negated = source.isNegated();
	}

	/**
	 * The <code>toString</code> creates a printable string from the operator
	 * and child term of this object.  This procedure differs depending
	 * upon whether or not the associated UnaryOperator is a prefix statement
	 * or a suffix statement.
	 *
	 * @return a <code>String</code> representation of a peer.
	 */
	public String toString()
	{
		// "not " always comes first, then the operator goes before or after the child. Example
		// with operator P and child x: prefix gives "P x", suffix gives "x P", and a negated
		// suffix gives "not x P".
		return (isNegated() ? "not " : "") +
			(op.isPrefix() ? (op.toString() + " " + child.toString()) : 
			(child.toString() + " " + op.toString()));
	}

	/**
	 * The <code>isNegated</code> method determines if this predicate is
	 * negated or not.
	 *
	 * @return a <code>boolean</code> representaion if this predicate is a
	 *         negation.
	 */
	public boolean isNegated()
	{
		return negated;
	}
}
