package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.Clause;
import ladybug.parse.NormalizedFormula;
import ladybug.parse.Tree;

/**
 * This file a generic class for any peer formula that has components of type
 * Clause.
 *
 * @see ladybug.parse.NormalizedFormula
 * @see ladybug.engine.FormulaPattern
 */
public abstract class NormalizedFormulaPeer extends FormulaPeer
{
	/**
	 * Holds one ClausePeer per source clause, in source order, built once in the constructor.
	 */
	private Vector _clauses;

	/**
	 * Create a new <code>NormalizedFormulaPeer</code>, using static peer
	 * storage.
	 */
	public NormalizedFormulaPeer() throws BadPeerClass
	{
		// Reads the static peerSource and peerTypes. These must be set before this runs, with
		// peerSource a NormalizedFormula, or the cast throws ClassCastException.
		this((NormalizedFormula)peerSource, peerTypes);
	}

	/**
	 * This sets up the data structure for accessing the peer that has just
	 * been created.
	 *
	 * @param source the original NormalizedFormula that is being replaced.
	 * @param peerTypes Hashtable basic class/peer type pairs.
	 */
	public NormalizedFormulaPeer(NormalizedFormula source, 
			Hashtable peerTypes) throws BadPeerClass
	{
		super(source);

		// Get the list of clauses from the source.
		_clauses = new Vector();
		Enumeration e = source.clauses();

		// Iterate through the various clauses, and add them to the list of
		// clauses for this peer.
		while (e.hasMoreElements())
		{
			Clause c = (Clause)e.nextElement();
			// Every clause is wrapped using the same peerTypes table, so the whole tree uses one
			// class mapping.
			_clauses.addElement(new ClausePeer(c, peerTypes));
		}
	}

	/**
	 * The clauses enumeration provides access to the list of clauses
	 * associated with this formula.
	 *
	 * @return an <code>Enumeration</code> on this objects list of defined
	 *         <code>ClausePeer</code>.
	 */
	public Enumeration clauses()
	{
		// Return a linear, constant elements structure.
		return _clauses.elements();
	}

	/**
	 * The <code>toString</code> creates a printable string from the lists of
	 * clauses associated with this object.  It also uses the text depicted
	 * by Tree.linesep for formatting.
	 *
	 * @return a <code>String</code> representation of a peer.
	 */
	public String toString()
	{
		String s = "";
		boolean first = true;
		Enumeration e = clauses();
		// Example, with sep standing for Tree.linesep(): clauses A and B give "(" sep " A or " sep
		// "B" sep ")" sep. With no clauses the body is empty.
		String opName = " or " + Tree.linesep();

		// For all clauses, get their string representation and append them to
		// this objects string.
		while (e.hasMoreElements())
		{
			ClausePeer c = (ClausePeer)e.nextElement();
			if (first)
			{
				s = c.toString();
				first = false;
			}
			else
			{
				s += opName + c.toString();
			}
		}
		return "(" + Tree.linesep() + " " + s + Tree.linesep() + ")" + 
				Tree.linesep();
	}
}
