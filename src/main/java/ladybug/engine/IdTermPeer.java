package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.IdTerm;

/**
 * Tool for simplifying data related to the Id Term.
 *
 * The IdTerm has no special parameters.
 */

public abstract class IdTermPeer extends TermPeer {

    /**
     * Create a new IdTermPeer from the peer source and types held by TermPeer.
     */
    public IdTermPeer() {
        // The static peerSource must be an IdTerm, or the cast fails.
        this((IdTerm)TermPeer.peerSource, TermPeer.peerTypes);
    }

    /**
     * Create a new IdTermPeer
     *
     * @param source Id term to aid
     * @param peerTypes peer types table (not used)
     */
    public IdTermPeer(IdTerm source, Hashtable peerTypes) {
        // peerTypes is ignored; an IdTerm has no parameters to record.
        super(source);
    }
    
    /** {@inheritDoc} */
    public String toString() {
        return "Id";
    }

}
