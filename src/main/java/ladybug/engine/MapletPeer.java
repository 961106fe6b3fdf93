package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.Maplet;

/**
 * A peer for a <code>Maplet</code>: keeps a reference ("source")
 * to the original <code>Maplet</code> and the peers created for
 * its "from" and "to" terms.
 */
public class MapletPeer
{
	// The source object from which this peer
	// was derived.
	private Maplet source;

	// The peers of the components of this maplet
	private TermPeer _from;
	private TermPeer _to;
	
	/**
	 * Builds a MapletPeer from the given maplet
	 * @param m The source of this maplet
	 * @param peerTypes The peer types used to create the term peers
	 * @exception BadPeerClass if a term peer cannot be created
	 */
	public MapletPeer(Maplet m, Hashtable peerTypes) throws BadPeerClass
	{
		// The from peer is created before the to peer, both from the same peerTypes table. A
		// BadPeerClass from either one aborts construction, so no partly built peer is returned.
		source = m;

		// create the peer for the "from" term
		_from = m.from().createPeer(peerTypes);
		// create the peer for the "to" term
		_to = m.to().createPeer(peerTypes);
	}
	
	/**
	 * @return The original <code>Maplet</code> from
	 * which this object was constructed.
	 */
	public Maplet getSource()
	{
		return source;
	}
	
	
	/** returns the peer pointing to the "from" */
	public TermPeer from()
	{
		return _from;
	}
	
	/** returns the peer pointing to the "to" */
	public TermPeer to()
	{
		return _to;
	}
	
	/**
	 * @return The maplet as "from->to"
	 */
	public String toString()
	{
		// Uses the term peers' own toString, not the source maplet's.
		return new StringBuffer(from().toString()) .append("->") .append(to().toString()) .toString();
	}
}
