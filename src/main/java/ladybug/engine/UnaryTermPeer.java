/*
 * Peer for a unary term that builds a peer for its child from the same peer-type table. The
 * no-argument constructor reads the source term and table from TermPeer's static fields, so those
 * must be set before it runs.
 */
package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.UnaryOperator;
import ladybug.parse.UnaryTerm;

public abstract class UnaryTermPeer extends TermPeer {
	public TermPeer child;
	public UnaryOperator op;

	public UnaryTermPeer() throws BadPeerClass {
		this((UnaryTerm) TermPeer.peerSource, TermPeer.peerTypes);
	}
	
	public UnaryTermPeer(UnaryTerm source, Hashtable peerTypes) throws BadPeerClass {
		super(source);
		
		child = source.child.createPeer(peerTypes);
		op = source.op;
	}
	
	public String toString() {
		String c = child.toString();
		// A higher precedence number on the child than on the operator puts it in parentheses,
		// e.g. operator 2 and child 5 gives "(child)".
		if (op.precedence() < child.precedence())
			c = new StringBuffer("(").append(c).append(")").toString();
		if (op.isPrefix())
			return new StringBuffer(String.valueOf(op.toString())).append(op.useSpaces() ? " " : "").append(c).toString();
		else
			return new StringBuffer(String.valueOf(c)).append(op.useSpaces() ? " " : "").append(op.toString()).toString();		
	}
}
