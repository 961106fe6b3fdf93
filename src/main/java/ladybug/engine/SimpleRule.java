/*
 * Models a simplification rule as an enabler pattern that matches formulas and an optional action
 * pattern that builds the result. Matching yields replacement bindings, and instantiate fills the
 * action pattern with them. When given a simplifier, instantiate simplifies the result again, so
 * rewriting continues until no rule matches. fire adds the built formula to a fact set and marks
 * it as implied by the matched formula.
 */
package ladybug.engine;

import ladybug.parse.Formula;
import ladybug.parse.FormulaIndex;
import ladybug.parse.Term;

/**
 * Represents a rule as a pair of Patterns.  Used by Simplifiers to
 * represent actual simplification rules.
 **/
public class SimpleRule extends Rule {
    private FormulaPattern _enabler;
    private FormulaPattern _action;
    private FormulaIndex[] _indices;
    private int num_repl;
        
    /**
     * If action is null, no action is modelled.
     **/
    public SimpleRule(FormulaPattern enabler, FormulaPattern action) {
	_enabler = enabler;
	_action = action;
	num_repl = 0;
	if (enabler != null)
	    num_repl = enabler.numReplacements();
	_indices = new FormulaIndex[1];
	// The rule is indexed only under its enabler's index.
	_indices[0] = enabler.index();
    }

    // // // // // // // // // // // // // // // // // // // // Accessors

    public ReplacementEnumeration enablers(Formula f, FactSet facts) {
	// The fact set is not consulted; only the enabler decides which bindings come back.
	return (_enabler.matches(f));
    }
    
    public Formula instantiate(Term[] replacements, Simplifier s) {
	if (_action != null) {
	    Formula inst = _action.instantiate(replacements, s);
	    if (s != null) {
		return (s.simplifyFormula(inst));
	    } else {
		return inst;
	    }
	} else {
	    return null;
	}
    }

    public void fire(Formula f, FactSet facts, Term[] replacements,
		       Simplifier s) {
	if (_action != null) {
	    Formula inst = instantiate(replacements, s);
	    facts.addFact(inst);
	    facts.markImpliedBy(inst, f);
	}
    }
    
    public FormulaIndex[] indices() {
	return _indices;
    }

    public String toString() {
	String s = "";
	if (_enabler != null)
	    s = _enabler.toString();
	s += " -> ";
	if (_action != null)
	    s += _action.toString();
	return s;
    }
}
