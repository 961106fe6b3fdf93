/*
 * Builds a graph from a fact set's non-negated equalities, in which a variable standing alone on
 * one side of an equality may be derived from the term on the other side, and lets a caller pick
 * those derivations one at a time. computeEdges fills two lists per variable through addEdge:
 * derives holds the candidate defining terms of a variable, and depends holds every candidate term
 * in which the variable appears. Callers choose a variable with simpleDerives or bestDerived(),
 * take its cheapest term with bestDerived(v), then call removeDeriveds to drop edges that no
 * longer apply, until isEmpty reports no edges left. findNode assigns variable slots lazily, in
 * the order variables are first met.
 */
package ladybug.engine;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Comparison;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.Term;
import ladybug.parse.TermEnumeration;
import ladybug.parse.TermList;
import ladybug.parse.VarEnumeration;
import ladybug.parse.VarTerm;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

class DerivGraph {
    private Variable nodes[]; // variable nodes
    private TermList derives[]; // set of terms that variable derives
    private TermList depends[]; // set of terms that depend on variable
    private Scope _scope;
    private int numVars; // allocated size of above variable arrays

    /**
     * Slots of nodes, derives and depends filled so far; index i in all three arrays refers to the
     * same variable.
     */
    private int varsUsed;
    /**
     * Count of edges currently in the graph: addEdge increments it and removeEdge decrements it,
     * so isEmpty becomes true once every edge has been removed.
     */
    private int numDerives;
    private boolean debug_graph; // whether to show debug info

    /**
     * The arrays are sized from facts.numVars(), which bounds how many distinct variables findNode
     * can place; with zero variables no edges are built and isEmpty is true.
     */
    DerivGraph(FactSet facts, Scope scope,boolean debugIt) {
        numVars = facts.numVars(); // allocated size of above variable arrays
        nodes = new Variable[numVars]; // variable nodes
        derives = new TermList[numVars]; // set of terms that variable derives
        depends = new TermList[numVars]; // set of terms that depend on variable

        varsUsed = 0;
        numDerives = 0;
        debug_graph = debugIt;
        _scope = scope;

        if (numVars == 0) {
            return;
        }

        computeEdges(facts);
    }

    // return the set of variables that have derivations
    // but on which no derivation depends
    VarEnumeration simpleDerives() {
        VariableList vars = new VariableList();

        for (int i = 0; i < varsUsed; i++) {
            // A variable that no remaining candidate term mentions can be derived without any
            // other candidate derivation relying on it.
            if (! derives[i].isEmpty() && depends[i].isEmpty()) {
                vars.addVar(nodes[i]);
            }
        }

        return vars.elements();
    }

    // test if no derivations remain
    boolean isEmpty() {
        return numDerives == 0;
    }

    // find the variable whose derivation gives the largest gain
    Variable bestDerived() {
        // Gain of a (variable, term) pair is the value count of the variable's type minus
        // dependCost of the term; for example, a variable with 10 values and a term over variables
        // with 4 and 3 values gives 10 - 7 = 3, and an untyped variable counts 0. The strict >
        // keeps the first pair found on a tie, and null is returned when no variable has a
        // derivation.
        long maxGain = -Long.MAX_VALUE;
        Variable maxVar = null; // avoid compiler warning

        for (int i = 0; i < varsUsed; i++) {
            if (! derives[i].isEmpty()) {
                long vgain;
                if (nodes[i].getType() == null) {
                    vgain = 0;
                } else {
                    vgain = nodes[i].getType().numValues(_scope);
                }

                if( debug_graph ) {
                    LadyBug.logMessage(
                       new StringBuffer("Checking node ").append(i).
                           append(" for bestDerived: ").append(vgain).toString());
                }

                TermEnumeration te = derives[i].elements();
                while (te.hasMoreElements()) {
                    Term t = te.nextTerm();
                    long c = vgain - dependCost(t);

                    if( debug_graph ) {
                        LadyBug.logMessage(
                          new StringBuffer("Checking term ").append(t.toString()).
                            append(" for bestDerived: ").append(c).toString());
                    }

                    if (c > maxGain) {
                        maxGain = c;
                        maxVar = nodes[i];
                    } else {
                        if( debug_graph ) {
                            LadyBug.logMessage(
                              new StringBuffer("Not chosen vs maxGain = ").
                                append(maxGain).toString());
                        }
                    }
                }
            }
        }

        return maxVar;
    }

    // find the tightest derivation for a given variable
    Term bestDerived(Variable v) {
        // Picks the term with the smallest dependCost, the first one winning ties; if v has no
        // candidate terms the result is null, and findNode adds v as a node when it was not
        // present.
        long minCost = Long.MAX_VALUE;
        Term minTerm = null; // avoid compiler warning

        int vix = findNode(v);
        TermEnumeration te = derives[vix].elements();
        while (te.hasMoreElements()) {
            Term t = te.nextTerm();
            long c = dependCost(t);

            if (c < minCost) {
                minCost = c;
                minTerm = t;
            }
        }

        return minTerm;
    }

    // remove all dependencies involving a given derived variable
    void removeDeriveds(Variable v, DerivedVars derived) {
        int vix = findNode(v);
        // Iterates over a copy because removeEdge alters this same list during the loop.
        TermEnumeration te = derives[vix].copy().elements();
        while (te.hasMoreElements()) {
            Term t = te.nextTerm();
            removeEdge(v, t);
        }

        // Then drops every remaining edge whose term Term.dependsOn reports as depending on that
        // node's own variable, given the derivations already recorded in derived, since such an
        // edge would define the variable in terms of itself.
        for (vix = 0; vix < varsUsed; vix++) {
            te = derives[vix].copy().elements();
            while (te.hasMoreElements()) {
                Term t = te.nextTerm();
                if (t.dependsOn(nodes[vix],derived)) {
                    removeEdge(nodes[vix], t);
                }
            }
        }
    }

    /**
     * Sums numValues in the current scope over each variable of the term; variables without a type
     * add nothing.
     */
    private long dependCost(Term dependent) {
        long cost = 0;
        VarEnumeration ve = dependent.vars().elements();
        while (ve.hasMoreElements()) {
            Variable v = ve.nextVar();
            if( v.getType() != null ) {
                cost += v.getType().numValues(_scope);
            }
        }

        return cost;
    }

    /**
     * Only non-negated equality comparisons create edges; a comparison with a variable on each
     * side, such as x = y, adds one edge each way.
     */
    private void computeEdges(FactSet facts) {
        FormulaEnumeration e = facts.facts();
        while (e.hasMoreElements()) {
            Formula af = e.nextFormula();
            if (af instanceof Comparison) {
                Comparison c = (Comparison) af;
                if (!c.isNegated() && c.op == BinaryOperator.equalsOp()) {
                    if (c.left instanceof VarTerm) {
                        Variable v = ((VarTerm) c.left).getVariable();
                        addEdge(v, c.right);
                    }
                    if (c.right instanceof VarTerm) {
                        Variable v = ((VarTerm) c.right).getVariable();
                        addEdge(v, c.left);
                    }
                }
            }
        }
    }

    /**
     * Records dependent as a candidate definition of v and lists it under each variable it
     * mentions; a term containing v itself is skipped, so x = x + 1 adds nothing.
     */
    private void addEdge(Variable v, Term dependent) {
        VariableList depVars = dependent.vars();
        if (depVars.contains(v)) {
            return; // don't add self loops
        }

        if (debug_graph) {
            LadyBug.logMessage(
              new StringBuffer("Adding derivation ").append(v.getName()).
                append(" : ").append(dependent.toString()).toString());
        }

        int vix = findNode(v);
        derives[vix].addTerm(dependent);
        numDerives++;

        VarEnumeration ve = depVars.elements();
        while (ve.hasMoreElements()) {
            Variable depVar = ve.nextVar();
            vix = findNode(depVar);
            depends[vix].addTerm(dependent);
        }
    }

    /**
     * Reverses addEdge for the same pair, taking the term out of v's derives list and out of the
     * depends list of each variable it mentions.
     */
    private void removeEdge(Variable v, Term dependent) {
        if (debug_graph) {
            LadyBug.logMessage(new StringBuffer("Removing derivation ").
              append(v.getName()).append(" : ").append(dependent.toString()).toString());
        }

        int vix = findNode(v);
        derives[vix].removeTerm(dependent);
        numDerives--;

        VarEnumeration ve = dependent.vars().elements();
        while (ve.hasMoreElements()) {
            Variable depVar = ve.nextVar();
            vix = findNode(depVar);
            depends[vix].removeTerm(dependent);
        }
    }

    /**
     * Linear search by identity; an unknown variable gets the next free slot with empty lists, so
     * a lookup always yields an index as long as no more than numVars distinct variables are met.
     */
    private int findNode(Variable v) {
        int vix;
        for (vix = 0; vix < varsUsed; vix++) {
            if (nodes[vix] == v) {
                break;
            }
        }
        if (vix == varsUsed) {
            nodes[vix] = v;
            derives[vix] = new TermList();
            depends[vix] = new TermList();
            varsUsed++;
        }

        return vix;
    }
}
