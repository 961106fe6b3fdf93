/*
 * Wraps a variable term as an engine peer and keeps that term's variable, whose name is also its
 * printed form.
 */
package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.VarTerm;
import ladybug.parse.Variable;

public abstract
class VarTermPeer extends TermPeer
{
    private Variable var;

    public VarTermPeer()
    {
        // Casts peerSource to VarTerm, so this fails unless peerSource holds one; peerTypes goes
        // unread.
        this((VarTerm) peerSource, peerTypes);
    }
    
    public VarTermPeer(VarTerm source, Hashtable peerTypes)
    {
        super(source);

        this.var = (source.getVariable());
    }    // constructor

    public Variable getVariable()
    {
        return this.var;
    }

    public String toString()
    {
        return getVariable().getName();
    }    // toString()
}    // class VarTermPeer
