package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.FormulaList;
import ladybug.parse.Term;
import ladybug.parse.Type;

/**
 * This class is a wrapper class for those that want to extend
 * term functionality.  Its accessors delegate to the source term.
 **/
public abstract class TermPeer {
	
    /**
     * Static, so one value is shared by every peer.
     */
    public static Term peerSource;
    public static Hashtable peerTypes;
	private Term source;
	
	/**
	 * The term is kept as given. Every accessor reads through it, so a null source fails on first
	 * use.
	 */
	public TermPeer(Term s) {
		source = s;
	}
	
        public Term getSource() { return source; }
	public Type getType() { return source.getType(); }
	public int precedence() { return source.precedence(); }
    public boolean isPrime() { return source.isPrime(); }
    public FormulaList constraints() { return source.constraints(); }

}
