/*
 * Peer for a universal term; the no-argument constructor reads TermPeer's static source fields.
 * toString prints the element type of a set-typed term, else "Un".
 */
package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.SetType;
import ladybug.parse.UnivTerm;

public abstract class UnivTermPeer extends TermPeer {
	public UnivTermPeer() {
		this((UnivTerm) TermPeer.peerSource, TermPeer.peerTypes);
	}
	
	public UnivTermPeer(UnivTerm source, Hashtable peerTypes) {
		super(source);
	}
	
	public String toString() {
		if (getType() != null && getType().isSet()) {
			SetType st = (SetType) getType();
			if (st.elemType() != null)
				return st.elemType().toString();
		}
		return "Un";
	}
}
