package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.FormulaIndex;
import ladybug.parse.Term;
import ladybug.parse.Tree;

/**
   A structure holding a set of Rule items.

   <p>
*/

public class RuleSuite {
//////////////////////////////////////////////////////////////////////////
////  instance variables
/////////////////////////////////////////////////////////////////////////

    /** The Rule objects in this object. **/
    private Rule[] _rules = new Rule[initAlloc];

    /** Hash table index to the rules by FormulaIndex key **/
    private Hashtable findex = new Hashtable();


    private int currentAlloc;

    /**  Index to the current maximum rule number.**/
    private int currentMax = 0;

    /** The initial allocation size of rule arrays **/
    private final static int initAlloc = 20;

    /** If set to true then
	when rules are run on some formula in the rule suite
	we print out names of rules run to the logging stream.
    **/

    private boolean debugRules;


    /** The name of the rule suite **/
    private String _name;

    /** Holds an optional simplifier for this engine **/
    private Simplifier _simple;


//////////////////////////////////////////////////////////////////////////
////  Constructor
/////////////////////////////////////////////////////////////////////////


    public RuleSuite(String name, boolean debugIt, Simplifier s) {
	// currentAlloc must match the length of _rules, which starts at initAlloc. addRule grows the
	// array only when currentMax reaches currentAlloc.
	currentAlloc = initAlloc;
	setDebugRules(debugIt);
	_name = name;
	_simple = s;
    }



//////////////////////////////////////////////////////////////////////////
////  Methods
/////////////////////////////////////////////////////////////////////////

    /**
       Add a rule to the suite.
       <p>
       @param r the Rule to be added.
    */
    public void addRule(Rule r)
    {
	// The rule array grows by initAlloc slots when it is full. The existing rules are copied
	// across in their original order.
	if (currentMax == currentAlloc) {
	    Rule[] old = _rules;
	    currentAlloc += initAlloc;
	    _rules = new Rule[currentAlloc];
	    for(int i=0; i<currentMax; i++)
		_rules[i] = old[i];
	}
	_rules[currentMax++] = r;
	// The rule is filed under the primary key of each of its indices. Each key's array holds rules
	// packed at the front, followed by null slots.
	FormulaIndex[] fixes = r.indices();
	for (int i=0; i<fixes.length; i++) {
	    Object k = fixes[i].primaryKey();
	    Rule[] ruls;
	    if (findex.containsKey(k))
		ruls = (Rule[])(findex.get(k));
	    else {
		ruls = new Rule[initAlloc];
		findex.put(k, ruls);
	    }
	    // If the last slot is in use the array is full. It is grown by initAlloc and the rule goes
	    // into the first new slot. The map is updated because ruls is now a different array.
	    if (ruls[ruls.length - 1] != null) {
		Rule[] old = ruls;
		ruls = new Rule[old.length + initAlloc];
		for (int j=0;j<old.length;j++)
		    ruls[j] = old[j];
		ruls[old.length] = r;
		findex.put(k, ruls);
	    } else if (ruls[0] != null) {
		for (int j=1; j<ruls.length;j++)
		    if (ruls[j] == null) {
			ruls[j] = r;
			break;
		    }
	    } else
		ruls[0] = r;
	}
    }


    /** Return the set of rules in the current suite **/
    public RuleEnumeration rules() {
	// Only the first currentMax slots hold rules; the slots after them are unused.
	return new SimpleRuleEnum(_rules, currentMax);
    }


    /** Return the set of rules in the current suite
	whose indices have the same primary key
	as the given fix.
    **/
    public RuleEnumeration rules(FormulaIndex fix) {
	return new QueryRulesEnum(findex, fix);
    }


    /** Return the name of the current RuleSuite **/
    public String getName() {
	return _name;
    }


    /**
       Prints a text representation of this RuleSuite object.
    */
    public String toString() {
	String s = "Rule Suite "+ getName() + Tree.linesep();
	RuleEnumeration e = rules();
	while(e.hasMoreElements()) {
	    Rule r = e.nextRule();
	    s += "  " + r.toString() +
		Tree.linesep();
	}
	if (_simple != null) {
	    s += " Using simplifier" + Tree.linesep() +
		   _simple.toString();
	}
	s += Tree.linesep();
	return s;
    }



    /**
       Sets the debugging state of this rule suite.  If set to
       true, each time we apply rules to some formula, we print
       out messages about rules run to the logging stream.
       <p>
    */
    public void setDebugRules(boolean debugIt) {
	debugRules = debugIt;
    }


    /**
       The core of the completion algorithm, closing the set of
       <b>all</b> enabled rules as appied to the given FactSet.
       This is done by scanning <b>all</b> the facts in the known
       set, checking whether any rule can be <i>enabled</i> by
       those facts, and if so, firing that rule.  If the rule
       being fired has a number of appropriate <i>enablers</i>
       that rule is fired once for each such <i>enabler</i>.

       <p>
     */


    public void close(FactSet facts) {

	// Each rule is tried once, in the order it was added, against every fact matching each of its
	// indices. The rule fires once per enabler.
	RuleEnumeration e = rules();
	while(e.hasMoreElements()) {
	    Rule r = e.nextRule();
	    if (debugRules)
		LadyBug.logMessage("Checking rule " + r.toString());
	    FormulaIndex[] indices = r.indices();
	    for(int i=0; i < indices.length; i++) {
		FormulaEnumeration ef = facts.facts(indices[i]);
		while(ef.hasMoreElements()) {
		    Formula f = ef.nextFormula();
		    if (debugRules)
			LadyBug.logMessage("  against formula " +
					   f.toString());
		    ReplacementEnumeration en = r.enablers(f, facts);
		    while(en.hasMoreElements()) {
			Term[] replacements = en.nextReplacement();
			if (debugRules) {
			    LadyBug.logMessage("    matched with ");
			    for (int j=0; j < replacements.length; j++) {
				LadyBug.logMessage("        " +
						   replacements[j].toString());
			    }
			}
			r.fire(f, facts, replacements, _simple);
		    }
		}
	    }
	}
    }




    /**
       A minimial form of the completion method, that takes one
       new formula F and spawns rules against the existing known set
       of facts in the corresponding FormulaSet.
       <p>
     */


    public void close(Formula f, FactSet facts) {
	// Only rules filed in findex under the primary key of f's index are tried, and each one fires
	// once per enabler.
	RuleEnumeration e = rules(f.index());
	if (debugRules)
	    LadyBug.logMessage("Checking formula " + f.toString());
	while(e.hasMoreElements()) {
	    Rule r = e.nextRule();
	    if (debugRules)
		LadyBug.logMessage("  against rule " + r.toString());
	    ReplacementEnumeration en = r.enablers(f, facts);
	    while(en.hasMoreElements()) {
		Term[] replacements = en.nextReplacement();
		if (debugRules) {
		    LadyBug.logMessage("    matched with ");
		    for (int i=0; i < replacements.length; i++) {
			LadyBug.logMessage("        " +
					   replacements[i].toString());
		    }
		}
		r.fire(f, facts, replacements, _simple);
	    }
	}
    }
}
