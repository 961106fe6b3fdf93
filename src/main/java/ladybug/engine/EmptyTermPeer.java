/*
 * Term peer for an empty term that prints as {}; the no-argument constructor takes its source from
 * TermPeer.peerSource and peerTypes.
 */
package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.EmptyTerm;

public abstract class EmptyTermPeer extends TermPeer {

    public EmptyTermPeer() {
        this((EmptyTerm)TermPeer.peerSource,TermPeer.peerTypes);
    }

    public EmptyTermPeer(EmptyTerm source, Hashtable peerTypes) {
        super(source);
    }

    public String toString() {
        return "{}"; }
}
