package ladybug.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.BinaryOperator;
import ladybug.parse.BinaryTerm;
import ladybug.parse.Comparison;
import ladybug.parse.ConstantFormula;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.FormulaIndex;
import ladybug.parse.FormulaList;
import ladybug.parse.FormulaSet;
import ladybug.parse.PartitionType;
import ladybug.parse.Predicate;
import ladybug.parse.RelationType;
import ladybug.parse.ScalarConstTerm;
import ladybug.parse.SetDisplay;
import ladybug.parse.SetType;
import ladybug.parse.SimpleFormulaEnum;
import ladybug.parse.TermList;
import ladybug.parse.Tree;
import ladybug.parse.Type;
import ladybug.parse.TypeConflict;
import ladybug.parse.UnaryOperator;
import ladybug.parse.VarEnumeration;
import ladybug.parse.VarTerm;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;
import ladybug.parse.sym;
import ladybug.util.ProgressorObserver;

/**
 * Facts computed over a formula.
 */
public class FactSet 
implements Progressor
{

    /**
     * Only the first _numFacts entries are facts. A fact's position here is also its index in
     * _tested and _impliedBy and its tag in hash.
     */
    private Formula[] _facts;
    private int _numFacts;
    private int _allocFacts;
    private static final int allocSize = 50;
    /** For each fact, has it been tested? */
    private Vector _tested;
    /** For each fact, the alternative lists of formulas that imply it. */
    private Vector _impliedBy;
    /** Which fact is this? */
    private FormulaSet hash;
    /** Negations of the known facts. */
    private FormulaSet negations;
    private boolean debugFacts;
	private RuleSuite closureRules;
	private boolean isFalse;
	/** Access facts by index. */
	private Hashtable findex;
	private VariableList vars;
	private FormulaSolver controller;
	private ProgressorObserver _pbar;
	private int baseFormulae;
	private int formulaeConsidered;

    /**
     * Compute and store facts.
     * @param solver
     *            solver whose formula the facts are computed on.
     */
    public FactSet(FormulaSolver solver, RuleSuite rules, boolean debugIt, ProgressorObserver pbar) {
    	// Runs first so all containers exist before computeFacts adds facts.
    	this();
    	controller = solver;
    	closureRules = rules;
        debugFacts = debugIt;
        _pbar = pbar;
    	computeFacts();
    }
    
    /**
     * Internal constructor. Values of fields will be replaced externally.
     */
    private FactSet() {
        _facts = new Formula[allocSize];
        _allocFacts = allocSize;
        _tested = new Vector();
        _impliedBy = new Vector();
        _numFacts = 0;
        hash = new FormulaSet();
        negations = new FormulaSet();
        isFalse = false;
        findex = new Hashtable();
        vars = new VariableList();
        _pbar = null;
 
        baseFormulae = 0;
        formulaeConsidered = 0;
    }
    
    /**
     * Fraction from 0 to 1, e.g. 3 of 5 base formulae considered gives 0.6. It is 0 until
     * computeFacts sets baseFormulae.
     */
    public double pctCompleted() {
    	if (baseFormulae == 0)
    		return 0.0;
    	return (double)formulaeConsidered/baseFormulae;
    }
    
    /**
     * Return a copy of this set of facts.
     */
    public FactSet copy() {
    	// closureRules, debugFacts, _pbar and the progress counts are not carried over. A copy
    	// therefore computes no closures when facts are added to it.
    	FactSet facts = new FactSet();
    	
        facts._facts = new Formula[this._allocFacts];
    	for (int i = 0; i < this._numFacts; i++)
    		facts._facts[i] = this._facts[i];
         
    	facts._allocFacts = this._allocFacts;
    	facts._numFacts = this._numFacts;
        // Vector and Hashtable clones are shallow, so the alternatives vectors and the index lists,
        // which grow, are copied as well. The facts and each alternative's list stay shared.
        facts._tested = (Vector)this._tested.clone();
        facts._impliedBy = (Vector)this._impliedBy.clone();
        for (int i = 0; i < this._numFacts; i++)
            if (this._impliedBy.elementAt(i) != null)
                facts._impliedBy.setElementAt(((Vector)this._impliedBy.elementAt(i)).clone(), i);
        facts.hash = this.hash.copy();
        facts.negations = this.negations.copy();
    	facts.isFalse = this.isFalse;
    	facts.controller = this.controller;
    	facts.findex = (Hashtable)this.findex.clone();
    	for (Enumeration e = this.findex.keys(); e.hasMoreElements();) {
    		Object k = e.nextElement();
    		facts.findex.put(k, ((FormulaList)this.findex.get(k)).copy());
    	}
    	facts.vars = this.vars.copy();
    	for (VarEnumeration ve = this.vars.elements(); ve.hasMoreElements();) {
    		Variable v = ve.nextVar();
    		facts.vars.setTag(v, ((FormulaList)this.vars.tag(v)).copy());
    	}
    	
    	return facts;
    }

    /** Return an enumeration of the facts. */
    public FormulaEnumeration facts() {
    	// Once false is known, every enumeration is empty.
    	if (this.containsFalse()) {
    		return new SimpleFormulaEnum(_facts, 0);
    	} else {
    		return new SimpleFormulaEnum(_facts, _numFacts);
    	}
    }
    
    /** Return an enumeration of the facts with this index. */
    public FormulaEnumeration facts(FormulaIndex index) {
    	if (this.containsFalse()) {
    		return new SimpleFormulaEnum(_facts, 0);
    	} else {
    		Object k = index.primaryKey();
    		FormulaList fl;
    		// An unknown key yields an empty enumeration, not null.
    		if (findex.containsKey(k)) {
    			fl = (FormulaList)findex.get(k); 
    		} else {
    			fl = new FormulaList();
    		}
    		return fl.elements();
    	}
    }
    
    /** Return an enumeration of the facts referring to this variable. */
    public FormulaEnumeration facts(Variable var) {
        if (this.containsFalse()) {
            return new SimpleFormulaEnum(_facts, 0);
        } else {
            FormulaList fl;
            if (vars.contains(var)) {
                fl = (FormulaList)vars.tag(var);
            } else {
                fl = new FormulaList();
            }
            return fl.elements();
        }
    }
    /** Return the number of discovered facts. */
    public int size() {
    	return _numFacts;
    }
    /** Return the number of variables with discovered facts. */
    public int numVars() {
        return vars.size();
    }
    
    /**
     * The facts do not depend on any Simplifier option.
     */
    public boolean stillValid(OptionSet changes) {
        return true;
    }
    
    /** Is the false fact in this set? */
    public boolean containsFalse() {
    	return this.isFalse;
    }
    
    public String toString() {
        String s = "Known facts" + Tree.linesep();
        int n = 0;
        for (FormulaEnumeration e = facts(); e.hasMoreElements();) {
            Formula f = e.nextFormula();
            // Each line reads "n)" and then the fact. A "*" marks a fact with no recorded
            // implications. All alternatives follow on one line, each as comma-separated fact
            // indices, e.g. "    0,1    2".
            String factStr = n++ + ")";
            Vector vimpl = isImpliedBy(f);
            if (vimpl == null) {
                factStr += "* ";
            } else {
                factStr += "  ";
            }
            factStr += f.toString() + Tree.linesep();
            // Append the implications.
            if (vimpl != null) {
            	for (Enumeration vfl = vimpl.elements(); vfl.hasMoreElements();) {
            		factStr += "    ";
            		FormulaList fl = (FormulaList)vfl.nextElement();
            		boolean firstF = true;
            		for (FormulaEnumeration ef = fl.elements(); ef.hasMoreElements();) {
            			Formula impl = ef.nextFormula();
            			if (firstF) {
            				firstF = false;
            			} else {
            				factStr += ",";
            			}
            			// Each implying formula must itself be a fact here, so that it has an
            			// index tag.
            			factStr += ((Integer)hash.tag(impl)).intValue();
            		}
            	}
                factStr += Tree.linesep();
            }
            s += factStr;
        }
        return s + Tree.linesep();
    }

    /**
     * Return true if the negation of af is in this fact set.
     */
    public boolean containsNegated(Formula af) {
        Formula neg = af.negated();
        return (hash.contains(neg));
    }
    
    /** Is the given formula, or an equivalent formula, in this set? */
    public boolean containsEquiv(Formula af) {
        return hash.contains(af);
    }

    public void clearTested()
    {
    	for (int i = 0; i < _tested.size(); i++) 
    		_tested.setElementAt(Boolean.FALSE, i);
    }
    
    public boolean isTested(Formula af)
    {
    	// A formula that is not a fact counts as untested.
    	if (!hash.contains(af))
    		return false;
    	int index = ((Integer)hash.tag(af)).intValue();
    	return ((Boolean)_tested.elementAt(index)).booleanValue();
    }

    public void markTested(Formula af) {
        if (!(hash.contains(af)))
            return;
    	int index = ((Integer)hash.tag(af)).intValue();
    	_tested.setElementAt(Boolean.TRUE, index);
    }
    
    public void markNotTested(Formula af) {
        if (!(hash.contains(af)))
            return;
    	int index = ((Integer)hash.tag(af)).intValue();
    	_tested.setElementAt(Boolean.FALSE, index);
    }

    /**
     * Return the set of fact sets that can imply this fact, if any. Each set is
     * an alternative to prove the fact. Returns null if none were recorded or
     * the fact is not in this set.
     */
    public Vector isImpliedBy(Formula af) {
    	if (!(hash.contains(af)))
    		return null;	// not in set.
    	int index = ((Integer)hash.tag(af)).intValue();
        return (Vector)_impliedBy.elementAt(index);
    }

    /**
     * Indicate that af is implied by impl.
     */
    public void markImpliedBy(Formula af, Formula impl) {
        if (!(hash.contains((af))))
            return;
        // A fact implied by an equivalent of itself is not recorded.
        if (af.equiv(impl))
        	return;	// it's trivial
    	int index = ((Integer)hash.tag(af)).intValue();
        Vector v;
    	// The alternatives vector is created on first use; null means none have been recorded.
    	if (_impliedBy.elementAt(index) == null) {
    		// create an empty vector.
    		v = new Vector();
    		_impliedBy.setElementAt(v, index);
    	} else {
    		v = (Vector)_impliedBy.elementAt(index);
    	}
    	// Add this new alternative.
        v.addElement(new FormulaList(impl));
    }

    /**
     * Indicate that af can be implied by this list of formulas. Each formula
     * must be present.
     */
    public void markImpliedBy(Formula af, FormulaList impl) {
        if (!(hash.contains(af)))
            return;
    	int index = ((Integer)hash.tag(af)).intValue();
        Vector v;
    	if (_impliedBy.elementAt(index) == null) {
    		// create an empty vector.
    		v = new Vector();
    		_impliedBy.setElementAt(v, index);
    	} else {
    		v = (Vector)_impliedBy.elementAt(index);
    	}
    	// Add this new alternative.
    	v.addElement(impl.copy());
    }

    /**
     * Add a new fact to this set. Needed when closures are computed.
     */
    public void addFact(Formula af) {
    	// After false is known, the set stops growing.
    	if (this.containsFalse()) {
    		// No need.
    		return;
    	}
    	// A true constant adds nothing, and a false constant makes the whole set false. Neither is
    	// stored.
    	if (af instanceof ConstantFormula) {
    		ConstantFormula cf = (ConstantFormula)af;
    		if (cf.value()) {
        		if (debugFacts) LadyBug.logMessage("Ignoring true fact");
    		} else {
    			// False fact
    			this.isFalse = true;
        		if (debugFacts) LadyBug.logMessage("Adding false fact");
    		}
    		return;
    	}
    	if (hash.contains(af)) {
    		// this fact was already generated.
    		if (debugFacts)
    			LadyBug.logMessage(
    			"Ignoring duplicate fact: " + af.toString());
    		return;
    	}
    	// negations holds the negation of each stored fact. A match means af contradicts an
    	// existing fact, so af is not stored and the set becomes false.
    	if (negations.contains(af)) {
    		// This fact is the negation of an existing fact.
    		// false follows
    		if (debugFacts)
    			LadyBug.logMessage(
    					"Adding negated fact " + af.toString());
    		this.isFalse = true;
    		return;
    	}
		if (debugFacts)
			LadyBug.logMessage(
					"Adding fact " + af.toString());
    	// Record the index of this formula and relate to the negation.
    	hash.addFormula(af, new Integer(_numFacts));
    	negations.addFormula(af.negated(), af);
		// Capacity grows by allocSize, e.g. the 51st fact raises it from 50 to 100.
		if (_numFacts >= _allocFacts) {
			Formula[] old = _facts;
			_allocFacts += allocSize;
			_facts = new Formula[_allocFacts];

			for (int i = 0; i < _numFacts; i++)
				_facts[i] = old[i];
		}
        _facts[_numFacts] = af;
        // Inserting at _numFacts keeps both vectors the same length as the fact array.
        _tested.insertElementAt(Boolean.FALSE, _numFacts);
        _impliedBy.insertElementAt(null, _numFacts);
		_numFacts++;
		
		// Add to the var indices.
		FormulaIndex fix = af.index();
		// The fact is filed under every possible key, so a lookup by any index's primary key can
		// find it.
		Vector keys = fix.possibleKeys();
		for (Enumeration e = keys.elements(); e.hasMoreElements();) {
			Object k = e.nextElement();
			FormulaList fl;
			if (findex.containsKey(k)) {
				fl = (FormulaList)findex.get(k);
			} else {
				fl = new FormulaList();
				findex.put(k,fl);
			}
			fl.addFormula(af);
		}
		// Add formula to each variable in it.
		for (VarEnumeration ve = af.vars(controller.getSchema()).elements();
		       ve.hasMoreElements();) {
		    Variable v = ve.nextVar();
		    FormulaList fl; 
		    if (vars.contains(v)) {
		        fl = (FormulaList)vars.tag(v);
		    } else {
		        fl = new FormulaList();
		        vars.addVar(v,fl);
		    }
		    fl.addFormula(af);
		}
		
		// Try to add the closure of this fact.
		if (this.closureRules != null) {
			if  (debugFacts) LadyBug.logMessage("Computing closure...");
			this.closureRules.close(af,this);
		}
    }
    /**
     * Add all pre-computed facts about the formula.
     */
    private void computeFacts() {
    	if (this._pbar != null) this._pbar.progressorStarted(this);
    	// One unit counts the initial check. With 4 formula facts, progress runs 1/5, 2/5, and so
    	// on up to 5/5. Facts from variable types are not counted.
    	this.baseFormulae = 1;	// for the initial check.
        Formula f = controller.getFormula();
    	
    	// propositional facts
        FormulaList fl = f.facts(controller.getSchema());
        baseFormulae += fl.size();
        formulaeConsidered = 1;
        for (FormulaEnumeration e = fl.elements(); e.hasMoreElements();) {
            Formula af = e.nextFormula();
            // Add the fact, along with its closure.
            if (debugFacts)
            	LadyBug.logMessage("Adding fact from formula");
            this.addFact(af);
        	formulaeConsidered += 1;
        }
    	
    	// Add facts based on variable types.
    	VarEnumeration ev = controller.getVars();
    	if (debugFacts)
    		LadyBug.logMessage("Computing facts from variable types");
    	for (; ev.hasMoreElements();)
    	{
    		Variable v = ev.nextVar();
    		Type t = v.getType();
    		if (t.isRelation()) {
    			RelationType rt = (RelationType)t;
    			// Each relation property adds its own unary predicate on the variable, so a
    			// variable can gain up to four facts here.
    			if (rt.isFunction()) {
    				// var is a function
    				this.addFact(new Predicate(UnaryOperator.funcOp(),
							   new VarTerm(v),
							   v.getLocation()));
    			}
    			if (rt.isInjection()) {
    				// var is an injection
    				this.addFact(new Predicate(UnaryOperator.injOp(),
    						new VarTerm(v),
    						v.getLocation()));
    			}

    			if (rt.isTotal()) {
    				// var is total
    				this.addFact(new Predicate(UnaryOperator.totalOp(),
    						new VarTerm(v),
    						v.getLocation()));
    			}

    			if (rt.isOnto()) {
    				// var is onto
    				this.addFact(new Predicate(UnaryOperator.sujOp(),
    						new VarTerm(v),
    						v.getLocation()));
    			}

    		}
    		if (t.isPartition()) {
    			PartitionType pt = (PartitionType)t;
    			// Every partition-typed variable must have a tag value.
    			Integer tag = pt.getTagValue(v);
    			// v == partFunc({tag});
    			TermList elem =
                    new TermList(new ScalarConstTerm(tag.intValue(),
                                                pt.partitionType(),
                                                v.getLocation()));
                // If a TypeConflict occurs, the partition fact is skipped and no fact is added.
                try {
                    this.addFact(new Comparison(new VarTerm(v),
                            new BinaryTerm(new VarTerm(pt.partFunction()),
                                new SetDisplay(elem,
                                    v.getLocation()),
                                    BinaryOperator.findOperator(sym.DOT)),
                                    BinaryOperator.equalsOp())
                    );
                } catch (TypeConflict err) {
                    // should be impossible.
                }    

    		}
			if (t.isSet()) {
				SetType st = (SetType)t;
				// Does the set have a max card of 1?
				if (st.hasMaxCard() && (st.maxCard() == 1))
				{
					this.addFact(new Predicate(UnaryOperator.oneOp(),
	    				new VarTerm(v),
	    				v.getLocation()));
				}
			}
    	}
        if (this._pbar != null) this._pbar.progressorStopped(this);
    }
}
