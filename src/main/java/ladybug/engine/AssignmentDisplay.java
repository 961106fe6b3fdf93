/*
 * Keeps two ordered lists of a solver's variables: sorted holds all of them in the chosen order,
 * and displayed holds the visible subset in the same relative order. The show and hide methods and
 * the intermediate and derived flags change membership of displayed, inserting shown variables at
 * the position they hold in sorted. The sort methods rebuild sorted by insertion and then reorder
 * displayed to match, so the shared rule is that displayed is always a subsequence of sorted.
 * display prints only the displayed variables with their values from a given assignment.
 */
package ladybug.engine;

import ladybug.parse.Tree;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;
import ladybug.util.Console;

public class AssignmentDisplay
{
    private VariableList sorted;
    private VariableList displayed;

    private DerivedVars _derived;
    private FormulaSolver _solver;

    private boolean showIntermed = false;
    private boolean showDerived = true;

    /**
     * collectVars must run first because sortAlpha reads the sorted list it builds; the initial
     * view is therefore alphabetical.
     */
    public AssignmentDisplay(FormulaSolver solver)
    {
        _solver = solver;
        _derived = solver.getDerivedVars();

        collectVars();
        sortAlpha();
    }

    public void display(Console console, Assignment a)
    {
        VarEnumeration vars = displayed.elements();
        String s = "";

        while (vars.hasMoreElements())
        {
            Variable var = vars.nextVar();
            Value val = a.getValue(var);

            // Each variable takes two lines: name, type and equals sign, then the value indented
            // by a tab.
            s += var.getName() + " : " + var.getType().toString() + " = "
                    + Tree.linesep();
            s += "\t" + val.toString() + Tree.linesep();
        }

        LadyBug.message(console, s);
    }

    /**
     * Returns the list itself, unlike displayedVars, which hands out a copy.
     */
    public VariableList sortedVars()
    {
        return sorted;
    }

    public VariableList displayedVars()
    {
        return displayed.copy();
    }

    /**
     * Hidden variables are returned in sorted order.
     */
    public VariableList hiddenVars()
    {
        VariableList hidden = new VariableList();
        VarEnumeration vars = sorted.elements();

        while (vars.hasMoreElements())
        {
            Variable var = vars.nextVar();
            if (!displayed.contains(var))
                hidden.append(var);
        }

        return hidden;
    }

    /**
     * Marks this variable to be displayed.  If the variable isn't in the main list,
     * it is ignored.  If it is in the main list, then it will be inserted into the
     * displayed list in the same relative position as it is in the main list.
     *
     * @param var The variable to mark as displayed.  This variable should be in the main
     * list
     */
    public void showVar(Variable var)
    {
        // Returning here keeps displayed free of duplicates and ignores a variable missing from
        // sorted; the scan below needs var to be present in sorted.
        if (displayed.contains(var) || !sorted.contains(var))
            return;

        // Find the variable's position in the main list
        VarEnumeration vars = sorted.elements();
        while (vars.nextElement() != var);

        Variable other;

        // Walks forward from var to the first later variable that is already displayed and inserts
        // before it; with sorted a,b,c,d and displayed a,d, showing c finds d and yields a,c,d.
        while (true)
        {
            if (!vars.hasMoreElements())
            {
                // The variable was last in the main list, so it should be last
                // in the displayed list

                displayed.append(var);
                return;
            }

            other = vars.nextVar();
            if (displayed.contains(other))
                break;
        }

        displayed.insertBefore(var, other);
    }

    /**
     * Marks this variable to be displayed.  The variable is inserted into the displayed
     * list based on the main list.
     *
     * @param var The name of the variable to mark as displayed.  This variable should be
     * in the main list.
     */
    public void showVar(String var)
    {
        // The name is looked up in the solver's schema; unknown names are ignored, and a variable
        // not in sorted is then ignored by showVar.
        Variable v = _solver.getSchema().findVar(var);

        if (v == null)
            return;

        showVar(v);
    }

    public void hideVar(Variable var)
    {
        if (displayed.contains(var))
            displayed.removeVar(var);
    }

    public void hideVar(String var)
    {
        Variable v = _solver.getSchema().findVar(var);

        if (v == null)
            return;

        hideVar(v);
    }

    public boolean getShowIntermediate()
    {
        return showIntermed;
    }

    public void setShowIntermediate(boolean showIt)
    {
        // An unchanged flag returns early, so the list is not rescanned.
        if (showIt == showIntermed)
            return;

        showIntermed = showIt;

        if (!showIt)
        {
            // Iterates over a copy because hideVar removes entries from displayed during the loop.
            VarEnumeration vars = displayed.copy().elements();

            while (vars.hasMoreElements())
            {
                Variable var = vars.nextVar();
                if (var.isIntermed())
                    hideVar(var);
            }
        }
        else
        {
            // Going through showVar keeps each intermediate variable at its sorted position.
            VarEnumeration vars = sorted.elements();

            while (vars.hasMoreElements())
            {
                Variable var = vars.nextVar();
                if (var.isIntermed())
                    showVar(var);
            }
        }
    }

    public boolean getShowDerived()
    {
        return showDerived;
    }

    public void setShowDerived(boolean showIt)
    {
        if (showIt == showDerived)
            return;

        showDerived = showIt;

        if (!showIt)
        {
            // A copy is walked for the same reason as in setShowIntermediate: hideVar edits
            // displayed.
            VarEnumeration vars = displayed.copy().elements();

            while (vars.hasMoreElements())
            {
                Variable var = vars.nextVar();

                if (_derived.isDerived(var))
                    hideVar(var);
            }
        }
        else
        {
            VarEnumeration vars = sorted.elements();

            while (vars.hasMoreElements())
            {
                Variable var = vars.nextVar();
                if (_derived.isDerived(var))
                    showVar(var);
            }
        }
    }

    /**
     * Insertion sort on lower-cased names, each variable inserted before the first entry whose
     * name compares greater.
     */
    public void sortAlpha()
    {
        VarEnumeration vars = sorted.elements();

        sorted = new VariableList();

        while (vars.hasMoreElements())
        {
            Variable v = vars.nextVar();
            String name = v.getName().toLowerCase();

            VarEnumeration newvars = sorted.elements();

            Variable newv;

            while (true)
            {
                if (!newvars.hasMoreElements())
                {
                    sorted.append(v);
                    break;
                }
                else
                {
                    newv = newvars.nextVar();

                    int s = name.compareTo(newv.getName().toLowerCase());

                    // The strict comparison places a name equal to an existing one after it, so
                    // ties keep their earlier order.
                    if (s < 0)
                    {
                        sorted.insertBefore(v, newv);
                        break;
                    }
                }
            }
        }

        // Reorders displayed to follow the new order without changing which variables are visible.
        updateDisplayed();
    }

    public void sortLogical()
    {
        VarEnumeration vars = sorted.elements();
        sorted = new VariableList();

        Variable v;
        Variable newv;
        while (vars.hasMoreElements())
        {
            v = vars.nextVar();

            String name = v.getName().toLowerCase();

            VarEnumeration newvars = sorted.elements();

            while (true)
            {
                if (!newvars.hasMoreElements())
                {
                    sorted.append(v);
                    break;
                }
                else
                {
                    newv = newvars.nextVar();

                    // A primed v skips past every unprimed entry, while an unprimed v is inserted
                    // before the first primed entry, so unprimed variables end up ahead of primed
                    // ones.
                    if (v.isPrime())
                    {
                        if (!newv.isPrime())
                        {
                            continue;
                        }
                    }
                    else
                    {
                        if (newv.isPrime())
                        {
                            sorted.insertBefore(v, newv);
                            break;
                        }
                    }

                    // An intermediate v goes before a primed entry at once; against another
                    // intermediate it goes before a higher intermedNumber, past a lower one, and
                    // falls to the name comparison on a tie.
                    if (v.isIntermed())
                    {
                        if (newv.isPrime())
                        {
                            sorted.insertBefore(v, newv);
                            break;
                        }
                        else if (newv.isIntermed())
                        {
                            if (v.intermedNumber() < newv.intermedNumber())
                            {
                                sorted.insertBefore(v, newv);
                                break;
                            }
                            else if (v.intermedNumber() > newv.intermedNumber())
                            {
                                continue;
                            }
                        }
                    }

                    // In every remaining case the order is case-insensitive by name, with equal
                    // names placed after.
                    int s = name.compareTo(newv.getName().toLowerCase());

                    if (s < 0)
                    {
                        sorted.insertBefore(v, newv);
                        break;
                    }
                }
            }
        }

        updateDisplayed();
    }

    private void collectVars()
    {
        // Variables are copied in the order the solver gives them; sorting is left to the caller.
        VarEnumeration vars = _solver.getVars();
        sorted = new VariableList();

        while (vars.hasMoreElements())
        {
            Variable var = vars.nextVar();

            sorted.append(var);
        }

        collectDisplayed();
    }

    private void collectDisplayed()
    {
        displayed = new VariableList();

        VarEnumeration vars = sorted.elements();

        while (vars.hasMoreElements())
        {
            Variable var = vars.nextVar();

            // With the initial flags, intermediate variables start hidden and derived variables
            // start visible.
            if ((showIntermed || !var.isIntermed())
                    && (showDerived || !_derived.isDerived(var)))
            {
                displayed.append(var);
            }
        }
    }

    private void updateDisplayed()
    {
        // Rebuilds displayed by walking sorted and keeping only variables present in the old list,
        // so order follows sorted and anything absent from sorted is dropped.
        VariableList old = displayed;

        displayed = new VariableList();

        VarEnumeration vars = sorted.elements();

        while (vars.hasMoreElements())
        {
            Variable var = vars.nextVar();

            if (old.contains(var))
                displayed.append(var);
        }
    }
}
