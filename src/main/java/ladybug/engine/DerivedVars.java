/*
 * Keeps the table of derived variables, in which each entry maps a variable to a term that defines
 * it, stored both as given (baseValues) and, when a function cast is needed, wrapped (values). The
 * table is filled either greedily from the fact set's equalities by computeDerived or through a
 * DerivGraph by optimize. Each makeDerived and makeUnderived call marks the matching var = term
 * equality as tested or not tested in the FactSet. findEquiv, dependsOn and extractVars follow
 * entries recursively to reach base variables, and the recorded OptionSet lets stillValid tell
 * whether a change invalidates the table.
 */
package ladybug.engine;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Comparison;
import ladybug.parse.ErrorReporter;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.RelationType;
import ladybug.parse.SimpleVarEnum;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.Tree;
import ladybug.parse.UnaryOperator;
import ladybug.parse.UnaryTerm;
import ladybug.parse.VarEnumeration;
import ladybug.parse.VarTerm;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

public class DerivedVars {
    /**
     * vars, values and baseValues are parallel arrays of capacity _allocVars, with entries 0 to
     * _numVars-1 in use; makeDerived grows them by allocSize (20) at a time.
     */
    private Variable vars[] = new Variable[allocSize];
    private Term values[],
                 baseValues[];
    private int _allocVars = allocSize;
    private int _numVars = 0;
    private static final int allocSize = 20;
    /**
     * Options whose change invalidates this table, checked by stillValid.
     */
    private OptionSet dependencies = new OptionSet();
    private FactSet _facts;
    private Scope _scope;

    private boolean optimized; // whether optimize has already been run
    private boolean debug_derived;

    /**
     * With null facts the table stays empty; otherwise optim selects the graph-based optimize over
     * the single pass of computeDerived.
     */
    public DerivedVars(FactSet facts, boolean optim, boolean debugIt, Scope scope) {
        values = new Term[ allocSize ];
        baseValues = new Term[ allocSize ];
        _facts = facts;
        optimized = false; // just making sure it's off
        _scope = scope;

        debug_derived = debugIt;
        if (facts != null) {
            if (optim) {
                optimize();
            } else {
                computeDerived();
            }
        }
    }

    /**
     * Enumerates the first _numVars entries of vars, in table order.
     */
    public VarEnumeration derivedVars() {
        return new SimpleVarEnum(vars,_numVars); }

    public int numDerived() { return _numVars; }

    public boolean isDerived(Variable var) {
        for (int i = 0; i < _numVars; i++)
            if (vars[ i ] == var)
                return true;
        return false;
    }

    /**
     * Returns the possibly cast term from values, not baseValues; null when var is not derived.
     */
    public Term findEquiv(Variable var) {
        for (int i = 0; i < _numVars; i++)
            if (vars[ i ] == var)
                return values[ i ];
        return null;
    }

    /**
     * True when other is var itself or occurs, at any depth, in the terms that define var through
     * derived variables; for example, with x derived from y + 1 and y derived from z, dependsOn(x,
     * z) is true.
     */
    public boolean dependsOn(Variable var, Variable other) {
        // Recursive function to see if a variable is in a sub-derivation

        if (var == other) // This also takes care of self-loops and avoids chasing
            return true;  // an infinite loop.
        if (isDerived(var) == false)
            return false;
        return dependsOn(findEquiv(var), other);
    }

    /**
     * True if any variable of t reaches other through dependsOn(Variable, Variable).
     */
    public boolean dependsOn(Term t, Variable other) {
        VarEnumeration ve = t.vars().elements();
        while (ve.hasMoreElements())
            if (dependsOn(ve.nextVar(), other))
                return true;
        return false;
    }

    public void makeDerived(Variable var, Term value) {
        if( debug_derived )
            LadyBug.logMessage(
              new StringBuffer("Deriving ").append(var.getName()).append(" from ").
                append(value.toString()).toString());
        Term    typedValue = value;

        // Do a little bit of massaging in case we need a conversion
        if (var.getType().includes(value.getType()) == false) {
            // Only the case where value's type includes var's type is accepted; there a
            // non-function relation value assigned to a function variable is wrapped in a function
            // cast, and a value type unrelated to var's is reported as an internal error.
            if (value.getType().includes(var.getType())) {
                // For relation types, a non-function value assigned to a
                // function variable gets a function cast
                if (var.getType().isRelation()) {
                    RelationType    varType = (RelationType)var.getType();
                    RelationType    valType = (RelationType)value.getType();

                    if (varType.isFunction() && valType.isFunction() == false) {
                        typedValue = new UnaryTerm(typedValue,
                                                   UnaryOperator.funcCastOp(),
                                                   SourceLoc.noLoc);
                    }
                }
            } else {
                ErrorReporter.internalError(value.getLocation(),
                            "Mismatch in type for equivalent variable");
            }
        }

        // Replace the derivation if the variable is already derived.
        for (int i = 0; i < _numVars; i++)
            if (vars[i] == var) {
                // Replacing swaps which equality is marked tested: the old var = baseValue goes
                // back to not tested, var = value becomes tested, and the entry keeps its position
                // in the table.
                try {
                    Term        oldVal = baseValues[i];
                    Formula     eq;

                    eq = new Comparison(new VarTerm(var), oldVal.copy(),
                                        BinaryOperator.equalsOp());
                    _facts.markNotTested(eq);
                    eq = new Comparison(new VarTerm(var), value.copy(),
                                        BinaryOperator.equalsOp());
                    _facts.markTested(eq);
                    baseValues[i] = value.copy();
                    values[i] = typedValue.copy();
                    return;
                }
                catch(ArrayIndexOutOfBoundsException e) {}
            }

        // All three arrays grow together by allocSize, with the used entries copied over.
        if (_numVars >= _allocVars) {
          _allocVars += allocSize;
          Variable old[] = vars;
          Term    oldt[] = values;
          Term    oldbt[] = baseValues;

          vars = new Variable[ _allocVars ];
          values = new Term[ _allocVars ];
          baseValues = new Term[ _allocVars ];
          for (int i = 0; i < _numVars; i++) {
              vars[ i ] = old[ i ];
              values[ i ] = oldt[ i ];
              baseValues[ i ] = oldbt[ i ];
          }
        }
        vars[ _numVars ] = var;
        values[ _numVars ] = typedValue.copy();
        baseValues[ _numVars ] = value.copy();
        _numVars++;

        // The new equality is marked tested; makeUnderived later reverses this with markNotTested.
        Formula     eq = new Comparison(new VarTerm(var), value.copy(),
                                        BinaryOperator.equalsOp());
        _facts.markTested(eq);
    }

    /**
     * Removes var's entry, marks its var = baseValue equality not tested, and shifts later entries
     * down one slot so the table stays compact and in order; an absent var changes nothing.
     */
    public void makeUnderived(Variable var) {
        for (int i = 0; i < _numVars; i++) {
            if (vars[i] == var) {
                try {
                    Term        value = baseValues[i];

                    if( debug_derived )
                        LadyBug.logMessage(new StringBuffer("Underiving ").
                           append(var.getName()).append(" from ").append(value.toString()).toString());
                    Formula    eq = new Comparison(new VarTerm(var), value.copy(),
                                   BinaryOperator.equalsOp());
                    _facts.markNotTested(eq);

                    _numVars--;
                    for (; i < _numVars; i++) {
                        values[i] = values[i + 1];
                        baseValues[i] = baseValues[i + 1];
                        vars[i] = vars[i+1];
                    }

                    return;
                }
                catch(ArrayIndexOutOfBoundsException e) {}
            }
        }
    }

    public void makeDependOn(int option) {
        dependencies.addOption(option);
    }

    /**
     * Valid only while none of the recorded options occurs in changes.
     */
    public boolean stillValid(OptionSet changes) {
        return dependencies.intersect(changes).isEmpty();
    }

    public void setDebugDerived(boolean debugIt) {
        debug_derived = debugIt;
    }

    public boolean isOptimized() {
        return optimized;
    }

    /**
     * Rebuilds the table from scratch. Existing entries are removed last to first, so the shifting
     * in makeUnderived never moves an entry still to be visited, and their equalities return to
     * not tested before the DerivGraph is built.
     */
    public void optimize() {
        // cache who's already been run
        if (optimized)
            return;
        if( _facts == null )
            return;
        if( debug_derived )
            LadyBug.logMessage("Optimized derived vars");

        // Start by making everything not-derived
        for( int i = _numVars-1; i >= 0; i-- )
            makeUnderived(vars[i]);

        // Each round first derives every variable that no remaining candidate term mentions, using
        // its cheapest term; only when there are none does it fall back to the variable with the
        // largest gain. removeDeriveds after each choice drops v's other candidates and any edge
        // that would now loop.
        DerivGraph derivations = new DerivGraph(_facts, _scope, debug_derived);
        while (!derivations.isEmpty()) {
            VarEnumeration ve = derivations.simpleDerives();
            boolean foundAny = false;
            Variable v;

            while (ve.hasMoreElements()) {
                v = ve.nextVar();
                if( debug_derived && v == null )
                    LadyBug.logMessage("Selected null as simple derivation");
                Term der = derivations.bestDerived(v);
                if( debug_derived ) {
                  LadyBug.logMessage(
                    new StringBuffer("Selected ").append(v.getName()).
                      append(" as simple derivation").toString());
                }
                // If the chosen term reaches v through derivations already made, optimize stops at
                // once, keeping the entries made so far and leaving optimized false.
                if (der.dependsOn(v, this)) {
                    LadyBug.logMessage("Bad derived variable chosen");
                    return;
                }
                makeDerived(v, der);
                derivations.removeDeriveds(v, this);
                foundAny = true;
            }

            if (!foundAny) {
                // Fallback for a round in which every variable that has candidates is also
                // mentioned in some candidate term.
                v = derivations.bestDerived();
                if( debug_derived && v == null )
                    LadyBug.logMessage("Selected null as best derivation");
                Term der = derivations.bestDerived(v);
                if( debug_derived ) {
                  LadyBug.logMessage(
                    new StringBuffer("Selected ").append(v.getName()).
                      append(" as best derivation").toString());
                }
                if (der.dependsOn(v, this)) {
                    LadyBug.logMessage("Bad derived variable chosen");
                    return;
                }
                makeDerived(v, der);
                derivations.removeDeriveds(v, this);
            }
        }

        // Records the options this result depends on, so stillValid fails once either one changes.
        // computeDerived records only FactsChanged.
        optimized = true;
        makeDependOn(OptionSet.FactsChanged);
        makeDependOn(OptionSet.ScopeChanged);
    }

    /**
     * For example, with a derived from b + c and b derived from d, extractVars([a, e]) yields [d,
     * c, e]; each base variable is listed once, in the order it is first reached.
     */
    public VariableList extractVars(VariableList varList) {
        // Find all of the "real" variables in a given list... that is,
        // the variables upon which they depend, recursively.

        VariableList    newVars = new VariableList();
        VarEnumeration ve = varList.elements();

        while (ve.hasMoreElements()) {
            Variable    v = ve.nextVar();
            addBaseVar(newVars, v);
        }
        return newVars;
    }

    /**
     * Depth-first: a derived variable is replaced by the variables of its findEquiv term,
     * recursively, and only non-derived variables are added.
     */
    public void addBaseVar(VariableList baseVars, Variable var) {
        if (isDerived(var)) {
            Term        equiv = findEquiv(var);
            VarEnumeration ve = equiv.vars().elements();

            while (ve.hasMoreElements())
                addBaseVar(baseVars, ve.nextVar());
            return;
        }
        if (baseVars.contains(var) == false)
            baseVars.addVar(var);
    }

    public String toString() {
        String      s = "";

        // One line per entry, written as name = value and using the possibly cast values.
        for (int i = 0; i < _numVars; i++) {
            Variable v = vars[i];
            Term t = values[i];

            s = new StringBuffer(s).append(v.getName()).append(" = ").
              append(t.toString()).append(Tree.linesep()).toString();
        }

        return s;
    }

    /**
     * Single pass in fact order: for each non-negated equality the left-side variable is tried
     * first and the right side only when that fails, and a side is used only if its variable is
     * not yet derived and the other side does not reach it. For example, facts x = 1 then x = y
     * derive x from 1, then y from x.
     */
    private void computeDerived() {
        FormulaEnumeration e = _facts.facts();

        while (e.hasMoreElements()) {
            Formula af = e.nextFormula();

            if (af instanceof Comparison) {
                Comparison c = (Comparison) af;
                if (!c.isNegated() && c.op == BinaryOperator.equalsOp()) {
                    if (c.left instanceof VarTerm) {
                        Variable v = ((VarTerm) c.left).getVariable();
                        if (! isDerived(v) && ! c.right.dependsOn(v, this)) {
                            makeDerived(v, c.right);
                            continue;
                        }
                    }
                    if (c.right instanceof VarTerm) {
                        Variable v = ((VarTerm) c.right).getVariable();
                        if (! isDerived(v) && ! c.left.dependsOn(v, this)) {
                            makeDerived(v, c.left);
                        }
                    }
                }
            }
        }

        // Only fact changes are recorded as invalidating this greedy result.
        dependencies.addOption(OptionSet.FactsChanged);
    }

}
