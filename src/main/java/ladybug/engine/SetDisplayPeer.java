/*
 * Builds a peer for a set display term by creating a peer for each of its element terms, in the
 * source's order. It prints them as a comma-separated list inside braces.
 */
package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.SetDisplay;
import ladybug.parse.Term;
import ladybug.parse.TermEnumeration;

public abstract
class SetDisplayPeer extends TermPeer {

    private Vector _terms;

    public SetDisplayPeer() throws BadPeerClass
    {
        // Source and peer table come from TermPeer's static fields, which must be set before this
        // constructor runs.
        this((SetDisplay) TermPeer.peerSource,
             TermPeer.peerTypes);
    }

    public SetDisplayPeer(SetDisplay source,
                          Hashtable peerTypes)
                throws BadPeerClass
    {
        super(source);
        _terms = new Vector();
        TermEnumeration e = source.elements();
        while (e.hasMoreElements()) {
            Term t = e.nextTerm();
            // Each element peer is built with the same peerTypes table passed to this constructor.
            _terms.addElement(t.createPeer(peerTypes)); 
        }
    }

    public
    Enumeration elements()
    {
        return _terms.elements();
    }

    public String toString()
    {
        String sd = "{ ";
        boolean first = true;
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            TermPeer t = (TermPeer) e.nextElement();
            if (first) first = false;
            else sd += ", ";
            sd += t.toString();
        }
        // With no elements the result is {}; otherwise one element gives "{ a }" and two give "{
        // a, b }".
        if (first)
            sd = "{}";
        else sd = sd + " }";
        return sd;
    }
}
