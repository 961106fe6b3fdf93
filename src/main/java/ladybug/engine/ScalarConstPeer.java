/*
 * Wraps a scalar constant term as a peer: it caches the term's integer value when built and prints
 * it through the scalar type's element names.
 */
package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.ScalarConstTerm;
import ladybug.parse.ScalarType;

public abstract
class ScalarConstPeer extends TermPeer {

    private int val;

    public ScalarConstPeer()
    {
        // Takes the source and peer table from TermPeer's static fields, so those must be set
        // before this constructor runs.
        this((ScalarConstTerm) TermPeer.peerSource,
             TermPeer.peerTypes);
    }

    public ScalarConstPeer(ScalarConstTerm source,
                           Hashtable peerTypes)
    {
        super(source);
        val = source.getValue();
    }

    public int getValue()
    {
        return val;
    }

    public
    String toString()
    {
        return ((ScalarType) getType()).getElementName(val);
    }

}
