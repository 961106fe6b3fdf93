package ladybug.engine;

import ladybug.parse.Formula;
import ladybug.parse.FormulaIndex;
import ladybug.parse.Term;

/**
    This class specifies the methods that an enabling rule must
    define in order to participate in the closure functions
    associated with that rule.  This structure represents a prototype
    model of the structure of a single rule in a suite of rule
    on which the closure function operates.
*/

public abstract class Rule {


   /**
       If obs can be matched against the hypothesis of this rule
       in a way consistent with the values in known,
       returns an enumeration whose elements are objects
       of the implementing type.
   */

    public abstract ReplacementEnumeration enablers(Formula obs,
						    FactSet known);


    /**
       Returns an array of indices representing those formulae
       with the same format as the hypothesis formula in this rule.
       When any of these formulae is added to the known set, we
       assume that this might enable the application of the rule
       in question; no other formulae need be considered.
       If there are no restrictions on the terms of the matching
       formula, this array should contain only one element whose
       indexis the unrestricted index of the desired formula.
    */

    public abstract FormulaIndex[] indices();


    /**
       Fires the current rule on the given FactSet, simplifier,
       observed formula and set of replacements.
       <p>
       @param obs the observed formula that matched with the hypothesis
       of the rule.
       @param known the current state of the known facts
       @param replacements the set of replacements to apply to this
       rule which rendered it enabled and matched hypothesis
       formula obs.
       @param simple a simplifier by which to simplify conclusion
       formulae prior to insertion into the known set.
    */

    public abstract void fire(Formula obs, FactSet known,
			      Term[] replacements, Simplifier simple);



    /**
       Creates an instantiation of the Formula structure of the
       conclusion with the given replacements.
       <p>
       @param replacements an array of terms rendering this rule
       enabled.
       @param simple a simplifier by which to simplify conclusion
       formula prior to insertion into the known set
       @return the instantiated formula.
    */

    public abstract Formula instantiate(Term[] replacements,
					Simplifier simple);




}
