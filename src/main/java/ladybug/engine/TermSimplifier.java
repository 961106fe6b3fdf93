package ladybug.engine;

import ladybug.parse.Term;
import ladybug.parse.TermIndex;

/**
 * Simplification rule consisting of a pattern (whose head operator represents the term to be simplified)
 * and a pattern of its simplification.
 */
public final class TermSimplifier {
	/** pattern to be matched (using unification) */
	private TermPattern _match;
	/** pattern to be constructed as a replacement */
	private TermPattern _reduc;

	/**
	 * The match pattern's head operator decides which terms this rule is tried on; the reduction
	 * pattern builds the replacement.
	 */
	public TermSimplifier(TermPattern match, TermPattern reduction) {
		_match = match;
		_reduc = reduction;
	}

	/**
	 * Attempts to match the given term with the pattern; the first matching
	 * is used to create a reduced term and that reduced term is returned
	 * @param t the term to simplify
	 * @param s simplifier applied to the instantiated terms
	 * @return the simplified representation of the given term or null if there is no simplification
	 */
	public Term simplify(Term t, Simplifier s) {
		ReplacementEnumeration re = _match.matches(t);
		// No match means the rule does not apply, and the caller gets null rather than the
		// original term.
		if (!re.hasMoreElements()) return null;
		
		// Only the first replacement is used; any further matchings the enumeration could yield
		// are ignored.
		return _reduc.instantiate(re.nextReplacement(), s);
	}

	/** the TermIndex representing this SIMPLIFICATION rule (and which can therefore match a term) */
	public TermIndex index() {return _match.index();}
}
