/*
 * Keeps a bound for each given type for a solver run. Types given a bound through setBound fill
 * the first numTypesBound slots of the parallel arrays boundTypes and bounds. Other types fall
 * back on a default clamped to the type's own scope range. setBound reports each real change
 * through LadyBug.scopeChanged. toString lists explicit bounds first, then the defaults in
 * parentheses.
 */
package ladybug.engine;

import java.util.Enumeration;

import ladybug.parse.GivenType;
import ladybug.parse.Specification;
import ladybug.parse.Tree;
import ladybug.parse.TypeList;

public
class Scope {

    private GivenType[] boundTypes;
    private int bounds[];
    private TypeList allTypes;
    private int numTypesBound;

    public static final int defaultScope = 3;

    public Scope(TypeList givens)
    {
        // boundTypes is prefilled with all the givens, but only the first numTypesBound entries
        // count as bound; since numTypesBound starts at 0, setBound overwrites this prefill from
        // the front.
        boundTypes = new GivenType[givens.size()];
        allTypes = givens.copy();
        bounds = new int[givens.size()];
        Enumeration e = givens.elements();
        int i = 0;
        while (e.hasMoreElements()) {
            boundTypes[i] = (GivenType) e.nextElement();
            i++;
        }
        numTypesBound = 0;
    }

    public Scope(Specification spec)
    {
        // Counts the types first because the arrays must be sized before the second pass fills
        // them.
        Enumeration e = spec.types();
        int i = 0;
        while (e.hasMoreElements()) {
            e.nextElement();
            i++;
        }
        boundTypes = new GivenType[i];
        bounds = new int[i];
        numTypesBound = 0;
        allTypes = new TypeList();
        e = spec.types();
        i = 0;
        while (e.hasMoreElements()) {
            GivenType gt = (GivenType) e.nextElement();
            allTypes.addType(gt);
            boundTypes[i] = gt;
            i++;
        }
    }

    public int maxBound(GivenType gt)
    {
        // Only the filled prefix is searched, and types are compared by identity, not by name.
        for (int i = 0; i < numTypesBound; i++)
            if (boundTypes[i] == gt)
                return bounds[i];
        // The default of 3 is clamped into the type's scope range: maxScope 2 gives 2, minScope 5
        // gives 5, and a range of 1 to 10 gives 3.
        if (gt.maxScope() < defaultScope)
            return gt.maxScope();
        else if (gt.minScope() > defaultScope)
            return gt.minScope();
        else
            return defaultScope;
    }

    public boolean isExplicitBound(GivenType gt)
    {
        for (int i = 0; i < numTypesBound; i++)
            if (boundTypes[i] == gt)
                return true;
        return false;
    }

    public void setBound(GivenType gt, int bound)
    {
        // A bound below minScope is ignored without notice, and so is any bound above minScope on
        // a type that does not allow a larger scope.
        if (bound < gt.minScope())
            return;
        if (!gt.allowsLargerScope() && bound > gt.minScope())
            return;
        for (int i = 0; i < numTypesBound; i++)
            if (boundTypes[i] == gt) {
                // Setting the same bound again returns without notifying anyone.
                if (bounds[i] == bound)
                    return;
                bounds[i] = bound;
                LadyBug.scopeChanged(gt);
                return;
            }
        // A new type is appended only while slots remain; once the arrays are full it is ignored.
        if (numTypesBound < boundTypes.length) {
            boundTypes[numTypesBound] = gt;
            bounds[numTypesBound] = bound;
            numTypesBound++;
        }
        else
            return;

        LadyBug.scopeChanged(gt);
    }

    public Enumeration types()
    {
        return allTypes.elements();
    }

    /**
     * Attempts to find a given type based on its name.
     * Returns null if the type was not found in the scope.
     */
    public GivenType getGivenType(String typeName)
    {
        // Looks through every type in the scope, not just those with explicit bounds, and returns
        // the first whose name matches.
        Enumeration e = types();
        while (e.hasMoreElements()) {
            GivenType gt = (GivenType) e.nextElement();
            if (typeName.equals(gt.getName()))
                return gt;
        }
        return null;
    }

    public String toString()
    {
        String s = "";
        boolean first = true;
        for (int i = 0; i < numTypesBound; i++) {
            if (first)
                first = false;
            else
                s = s + Tree.linesep();
            String bound = "#" + boundTypes[i].toString() +
                " = " + String.valueOf(bounds[i]);
            s += bound;
        }
        Enumeration e = types();
        while (e.hasMoreElements()) {
            GivenType gt = (GivenType) e.nextElement();
            // Skips types already printed in the first loop so that each type appears once.
            if (!isExplicitBound(gt)) {
                if (first)
                    first = false;
                else
                    s = s + Tree.linesep();
                String bound = "#" + gt.toString() +
                    " = " + String.valueOf(maxBound(gt));
                s = s + "( " + bound + " )";
            }
        }
        return s;
    }

}
