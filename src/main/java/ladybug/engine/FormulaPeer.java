/*
 * Base for analyzed formulas: each peer keeps the formula it was built from and answers isPrime by
 * asking that formula.
 */
package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.Formula;

/**
 * Formula that has been analyzed.
 */
public abstract class FormulaPeer
{

    /**
     * Static, so one value is shared class-wide rather than held per peer.
     */
    public static Formula peerSource;
    public static Hashtable peerTypes;
    private Formula source;

    public FormulaPeer(Formula formula) {
        source = formula;
    }
    public Formula getSource() {
        return source;
    }
    /**
     * Delegates to the source, so a peer built with null throws here.
     */
    public boolean isPrime() {
        return source.isPrime();
    }
    
}
