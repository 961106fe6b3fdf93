package ladybug.engine;

import ladybug.parse.ErrorReporter;
import ladybug.parse.Formula;
import ladybug.parse.SimpleVarEnum;
import ladybug.parse.SourceLoc;
import ladybug.parse.Tree;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 * A set of variables to enumerate.
 */
public class EnumVars  {


    /**
     * Only the first _numVars slots are in use; the rest of the array is spare capacity.
     */
    private Variable[] vars;

    private int _numVars;
    private int _allocVars;
    private static final int allocSize = 20;
    private FormulaSolver controller;
    private OptionSet dependencies;

	/**
	 * Compute the set of variables to enumerate and create this EnumVars object. 
	 */
    public EnumVars(FormulaSolver solver) {
        vars = new Variable[allocSize];
        _allocVars = allocSize;
        _numVars = 0;
        controller = solver;
        dependencies = new OptionSet();

        findVars();

    }

	/**
	 * Get a copy of the set of variables to enumerate.
	 */
    public VariableList variables() {
        VariableList vl = new VariableList();
        // copy the formula variables.
        for (int i = 0; i < _numVars; i++)
            vl.addVar(vars[i]);
        return vl;
    }

	/**
	 * Get an enumeration of the variables to be enumerated.
	 */
    public VarEnumeration elements() {
        // The count limits the enumeration to the filled slots, so spare capacity is never
        // visited.
        return new SimpleVarEnum(vars, _numVars);
    }

	/**
	 * Reorder the variables to be enumerated based on this variable ordering.
	 */
    public void reorder(VarOrder ordering) {
        // Valid positions after this call are 0 to numVars()-1; the array is cut down to exactly
        // _numVars slots.
        int size = _numVars;
        boolean first = true;
        Variable[] old = vars;

        // initialize the vars array.
        vars = new Variable[_numVars];
        // now fill it in with values from the ordering.
        for (int ix = 0; ix < _numVars; ix++) {
            Variable v = old[ix];
            if (first) {
                for (int i = 0; i < size; i++)
                    vars[i] = v;
                first = false;
            } else {
                int i = ordering.indexOf(v);
                vars[i] = v;
            }
        }
    }

	/**
	 * Is the given variable part of the variables to be enumerated
	 * at this node?
	 * Determines whether there is a choice point for the variable here.
	 */
    public boolean isEnumerated(Variable var) {
        // Variables are matched by identity, not by name or equality.
        for (int i = 0; i < _numVars; i++) {
            if (vars[i] == var)
                return true;
        }
        return false;
    }

	/**
	 * Get the number of enumerated variables at this node.
	 */
    public int numVars() {
        return _numVars;
    }

	/**
	 * Find the position of this variable in the variable array.
	 * ordering is from 0 to numVars()-1.
	 * 
	 * @return the index, or -1 if not found.
	 */
    public int findPosition(Variable var) {
        for (int i = 0; i < _numVars; i++) {
            if (vars[i] == var)
                return i;
        }
        return -1;
    }

	/**
	 * Get the i'th variable at this node.
	 * The variables have an ordering, numbered from 0 to numVars()-1.
	 */
    public Variable findVar(int i) {
        // Valid indices are 0 to numVars()-1.
        return vars[i];
    }

	/**
	 * Indicate that this set of enumerated variables depends on the given
	 * Simplifier option.
	 */
    public void makeDependOn(int option) {
        dependencies.addOption(option);
    }

	/**
	 * Is this enumeration still valid after the given set of
	 * Simplifier options have been modified?
	 */
    public boolean stillValid(OptionSet changes) {
        // Valid only while none of the changed options is one this enumeration depends on.
        return dependencies.intersect(changes).isEmpty();
    }

    /**
     * Product of each variable's value count, e.g. types with 2, 3 and 4 values give 24.0. With no
     * variables the result is 1.0.
     */
    public double numValues(Scope scope) {
        double nv = 1.0;
        for (int i = 0; i < _numVars; i++) {
            nv *= vars[i].getType().numValues(scope);
        }
        return nv;
    }

    public String toString() {
        String s = "";
        for (int i = 0; i < _numVars; i++) {
            Variable v = vars[i];
            s += (i + 1) + ": " + v.getName() + " : " + v.getType().toString()
                    + Tree.linesep();
        }
        return s;
    }

    /**
     * Collect the variables of the formula to enumerate. Derived variables
     * are skipped.
     */
    private void findVars() {
        DerivedVars dv = controller.getDerivedVars();

        Formula f = controller.getFormula();
        VariableList vl = f.vars(controller.getSchema());
        for (VarEnumeration e = vl.elements(); e.hasMoreElements();) {
            Variable v = e.nextVar();
            // Every enumerated variable must belong to the parent solver's schema.
            if (v.getSchema() != controller.getParent().getSchema())
                ErrorReporter.internalError(SourceLoc.noLoc,
                        "Inconsistent schema ownership of variable "
                                + v.getName());
            // A null DerivedVars means no variable is treated as derived.
            if ((dv != null) && dv.isDerived(v))
                continue;
            // Capacity grows by allocSize, e.g. adding a 21st variable raises it from 20 to 40 and
            // copies the 20 existing entries.
            if (_numVars >= _allocVars) {
                _allocVars += allocSize;
                Variable[] old = vars;
                vars = new Variable[_allocVars];
                for (int i = 0; i < _numVars; i++)
                    vars[i] = old[i];
            }
            vars[_numVars] = v;
            _numVars++;
        }

        // Every enumeration depends on DerivedChanged, so a change to that option invalidates it.
        dependencies.addOption(OptionSet.DerivedChanged);
    }

}
