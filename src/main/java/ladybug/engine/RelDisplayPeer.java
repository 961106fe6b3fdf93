package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.Maplet;
import ladybug.parse.RelDisplay;

/**
 * Peer representation of a relation display.
 * Display is {<dom-range> [, <dom range> ...] }.  Each term
 * is a Maplet{<dom>-><range>] consisting of possibly logical expressions. <P>
 *
 * @seealso  Maplet
 */ 

public abstract class RelDisplayPeer extends TermPeer
{
	private Vector _maplets;

	public RelDisplayPeer() throws BadPeerClass
	{
		// Reads the static peerSource, which must be a RelDisplay.
		this((RelDisplay)peerSource, peerTypes);
	}

	public RelDisplayPeer(RelDisplay source, Hashtable peerTypes)
		throws BadPeerClass
	{
		super(source);
		// Holds one MapletPeer per source maplet, in source order, built once here.
		_maplets = new Vector();
		Enumeration e = source.maplets();
		while (e.hasMoreElements())
		{
			Maplet m = (Maplet)e.nextElement();
			_maplets.addElement(new MapletPeer(m, peerTypes));
		}
	}

	public Enumeration maplets()
	{
		return _maplets.elements();
	}

	public String toString()
	{
		String rd = "{ ";
		boolean first = true;
		Enumeration e = maplets();
		while (e.hasMoreElements())
		{
			MapletPeer m = (MapletPeer)e.nextElement();
			if (first)
			{
				first = false;
			}
			else
			{
				rd += ", ";
			}
			rd += m.toString();
		}
		// No maplets gives "{}". Otherwise maplets a and b give "{ a, b }".
		if (first)
		{
			rd = "{}";
		}
		else
		{
			rd += " }";
		}
		return rd;
	}
}
