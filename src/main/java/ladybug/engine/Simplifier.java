/*
 * Holds the rules and term simplifiers used to rewrite formulas and terms. Rules go into a growing
 * array that is read in insertion order. Term simplifiers are kept in a list returned by
 * termSimplifiers and also in per-index buckets chosen by the term's index key, so simplifyTerm
 * only tries simplifiers registered for that key. Both simplify methods repeat until nothing more
 * applies: simplifyTerm recurses on each result, and simplifyFormula hands itself to the rule,
 * whose instantiation simplifies again.
 */
package ladybug.engine;

import java.util.Enumeration;
import java.util.Vector;

import ladybug.parse.Formula;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Tree;

/**
 * A simplifier represents a set of rules that can be used to simplify
 * a formula.
 *
 **/

public final class Simplifier {

    // ///////////////////////////////////////////// Instance Fields

    private Rule[] _rules;	//list of rules in this set...
    private int _numRules;
    private int _allocRules;
    private static final int allocSize = 50;
    private Vector _terms = new Vector();
    /**
     * The outer array has one slot per TermIndex key. A bucket is created on first use, keeps its
     * entries packed at the front, and a null marks its end.
     */
    private TermSimplifier[][] _termX;	//array of TermSimplifiers for each index

    // ///////////////////////////////////////////// Operations

    // ///////////////////////////////////////// Constructors

    public Simplifier() {
	_rules = new Rule[allocSize];
	_allocRules = allocSize;
	_numRules = 0;
	_termX = new TermSimplifier[TermIndex.maxKey][];
    }

    // /////////////////////////////////////////// Accessors
    
    public void addRule(Rule r) {
	// Grows by allocSize: the 51st rule copies the 50 existing ones into a 100-slot array.
	if (_numRules >= _allocRules) {
	    Rule[] old = _rules;
	    _allocRules += allocSize;
	    _rules = new Rule[_allocRules];
	    for (int i = 0; i < _numRules; i++)
		_rules[i] = old[i];
	}
	_rules[_numRules] = r;
	_numRules++;
    }
    
    public void addTermSimplifier(TermSimplifier ts) {
        _terms.addElement(ts);
        TermIndex tx = ts.index();
	TermSimplifier[] txs = _termX[tx.key()];
	if (txs == null) {
	    txs = new TermSimplifier[allocSize];
	    _termX[tx.key()] = txs;
	    txs[0] = ts;
	} else if (txs[txs.length - 1] != null) {
	    TermSimplifier[] old = txs;
	    txs = new TermSimplifier[old.length + allocSize];
	    for (int i = 0; i < old.length; i++)
		txs[i] = old[i];
	    _termX[tx.key()] = txs;
	    txs[old.length] = ts;
            //the array is large enough..
	} else {
            //add the term simplifier..
	    for (int j = 0; j < txs.length; j++)
		if (txs[j] == null) {
		    txs[j] = ts;
		    break;
                }
        }
    }

    public RuleEnumeration rules() {
        return new SimpleRuleEnum(_rules, _numRules);
    }
    
    public java.util.Enumeration termSimplifiers() {
        return _terms.elements();
    }

    public Term simplifyTerm(Term t) {
        TermIndex tx = t.index();
	TermSimplifier[] txs = _termX[tx.key()];
	if (txs == null)
	    return t;
	for (int i = 0; i < txs.length; i++) {
	    TermSimplifier ts = txs[i];
	    if (ts == null) {
		break;
	    } else {
		// A null result means this simplifier did not apply, so the next one is tried. The first
		// non-null result is simplified again, starting from the front of its own bucket.
		Term s = ts.simplify(t, this);
		if (s != null) {
		    return simplifyTerm(s);
		}
	    }
        }
	return t;
    }
    
    // //// //// //// //// //// //////// Formula Simplification

    /**
     * Simplifies a formula using this simplifier.
     **/
    public Formula simplifyFormula(Formula f) {
        RuleEnumeration e = rules();
        while (e.hasMoreElements()) {
            Rule r = e.nextRule();
            // No fact set is passed. Only the first rule with a match is used, with its first
            // replacement, and the rules after it are not tried.
            ReplacementEnumeration re = r.enablers(f, null);
            while (re.hasMoreElements()) {
                return r.instantiate(re.nextReplacement(), this);
            }
        }
        return f;
    }

    // //// //// //// //// //// //// String Representation

    public String toString() {
	String s = "Simplifier" + Tree.linesep();
        RuleEnumeration er = rules();
        while (er.hasMoreElements()) {
            Rule r = er.nextRule();
	    s += ("  " + r.toString() + Tree.linesep());
        }
        Enumeration e = termSimplifiers();
        while (e.hasMoreElements()) {
            TermSimplifier ts = (TermSimplifier) e.nextElement();
	    s += ("  " + ts.toString() + Tree.linesep());
        }
        s += Tree.linesep();
	return s;
    }
    
}
