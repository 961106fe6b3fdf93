package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.AssocTerm;
import ladybug.parse.BinaryOperator;
import ladybug.parse.TermEnumeration;

/**
 * The superclass for all term peer classes associative binary operators.
 */

public abstract class AssocTermPeer extends TermPeer
{
    public BinaryOperator op;
    private Vector _operands;

    /**
     * peerSource and peerTypes must be set first. peerSource must be an AssocTerm, or the cast
     * throws ClassCastException.
     */
    public AssocTermPeer() throws BadPeerClass
    {
        this((AssocTerm) peerSource, peerTypes);
    }

    public AssocTermPeer(AssocTerm source, Hashtable peerTypes)
            throws BadPeerClass
    {
        super(source);

        op = source.op;

        // Create a peer for each operand of this term
        _operands = new Vector();
        // Each operand gets its own peer, built with the same peerTypes, in operand order.
        TermEnumeration e = source.operands();
        while (e.hasMoreElements())
        {
            _operands.addElement(e.nextTerm().createPeer(peerTypes));
        }
    }

    public Enumeration operands()
    {
        return _operands.elements();
    }

    public String toString()
    {
        // With no operands the result is an empty string.
        String s = "";

        boolean first = true;

        String opString;
        if (op.useSpaces())
            opString = " " + op.toString() + " ";
        else
            opString = op.toString();

        Enumeration e = operands();
        while (e.hasMoreElements())
        {
            // A larger precedence value marks a looser operand, which gets parentheses. An operand
            // with equal precedence gets none, since the operator is associative.
            TermPeer term = (TermPeer) e.nextElement();

            // If this is not the first element, then print an operator string
            if (first)
                first = false;
            else
                s += opString;

            // If the operand's precedence value is greater than this operator's, surround it in parentheses
            if (term.precedence() > op.precedence())
                s += "(" + term.toString() + ")";
            else
                s += term.toString();
        }

        return s;
    }
}
