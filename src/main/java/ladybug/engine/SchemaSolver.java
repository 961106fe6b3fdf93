package ladybug.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Clause;
import ladybug.parse.Comparison;
import ladybug.parse.CompoundFormula;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.GivenType;
import ladybug.parse.NormalizedFormula;
import ladybug.parse.Schema;
import ladybug.parse.VarEnumeration;
import ladybug.parse.VarTerm;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;
import ladybug.util.Console;
import ladybug.util.ProgressorObserver;
import norvorio.util.Timer;

/**
 * The per-schema controller. It holds the options of a check (solver class, variable order,
 * toggles, debug flags, limits and timeout) and runs it: the schema formula, or each clause of
 * its normal form, gets a FormulaSolver with its own solver controller, created by class name.
 */
public class SchemaSolver {

    /** The variable orders offered when the controller names none of its own. */
    public static String[] orderClasses = { "Size Ordering" };

    /** Toggle names handled here rather than by the controller. */
    public static final String derivedToggle = "Derived Vars";
    public static final String normalizeToggle = "Normalize";
    public static final String closureToggle = "Conseq Closure";
    public static final String multiClosureToggle = "Multiple Rule Closure";
    public static final String optimDerivedToggle = "Optimize Derived";

    /** The controller used until another is set by name. */
    public static final String defaultSolverClass = "ladybug.selenum.SelEnumSolver";

    private Schema schema;
    private Scope scope;
    private Console console;

    private String solverClass = defaultSolverClass;
    private String orderClass = null;

    // The schema-level toggles as the user set them
    private boolean useDerived = true;
    private boolean normalize = false;
    private boolean closure = true;
    private boolean multiClosure = false;
    private boolean optimDerived = true;
    private boolean debugFacts = false;
    private boolean debugConsClose = false;
    private boolean debugDerived = false;

    /** Controller toggles and debug flags, replayed on every new controller. */
    private Hashtable toggles = new Hashtable();
    private Hashtable debugs = new Hashtable();

    private int numWanted = 10;
    private boolean unlimitedWanted = false;
    private int numDisplay = 10;
    private boolean unlimitedDisplay = false;
    private int timeout = 60000;
    private boolean unlimitedTimeout = true;

    /** One solver for the formula, or one per clause; null until built. */
    private FormulaSolver[] solvers = null;
    private int current = 0;

    // State of the running check
    private volatile boolean running = false;
    private volatile boolean stopped = false;
    private volatile boolean timedOut = false;
    private boolean sameThread = true;
    private int found = 0;
    private int shown = 0;
    private Hashtable seen;
    private Timer timer = null;
    private ProgressorObserver progressBar = null;

    /**
     * Creates the controller of a schema.
     * @param s the schema to check.
     * @param sc the scope of the loaded specification (null if none).
     * @param c the console to report on.
     */
    public SchemaSolver(Schema s, Scope sc, Console c) {
        schema = s;
        scope = sc;
        console = c;
        buildSolvers(false);
    }

    // ///////////////////////////////////////////// Accessors

    /** The schema checked. */
    public Schema getSchema() {
        return schema;
    }

    /** The scope the check uses. */
    public Scope getScope() {
        return scope;
    }

    Console getConsole() {
        return console;
    }

    /**
     * Sets the progress bar that each controller run and each fact set built are handed, and
     * that is told when a check finishes.
     */
    public void setProgressorObserver(ProgressorObserver pbar) {
        progressBar = pbar;
    }

    ProgressorObserver getProgressorObserver() {
        return progressBar;
    }

    /** The controller of the formula (or clause) solved last or next. */
    public SolverController currentSolver() {
        FormulaSolver fs = currentFormulaSolver();
        return (fs == null) ? null : fs.getSolver();
    }

    private FormulaSolver currentFormulaSolver() {
        if (solvers == null)
            buildSolvers(true);
        if (solvers == null)
            return null;
        return solvers[current];
    }

    // ///////////////////////////////////////////// Solver and order

    /**
     * Chooses the solver controller by class name. New controllers are made for the formula,
     * and the old ones are kept if the class cannot be loaded.
     */
    public void setSolverClass(String name) {
        String old = solverClass;
        solverClass = name;
        buildSolvers(false);
        if (solvers == null) {
            solverClass = old;
            buildSolvers(true);
        }
    }

    /**
     * Chooses the variable order by its display name; it takes effect at the next check.
     */
    public void setOrderClass(String name) {
        if (name.equals(orderClass))
            return;
        orderClass = name;
        noteChange(OptionSet.OrderClassChanged);
    }

    String getOrderClass() {
        return orderClass;
    }

    // ///////////////////////////////////////////// Toggles

    /**
     * Sets a toggle. The schema-level toggles are kept here; any other name goes to the
     * controllers, now and whenever they are remade.
     */
    public void setToggleOption(String name, boolean value) {
        if (name.equals(derivedToggle)) {
            if (useDerived == value)
                return;
            useDerived = value;
            noteChange(OptionSet.DerivedChanged);
        } else if (name.equals(closureToggle)) {
            if (closure == value)
                return;
            closure = value;
            noteChange(OptionSet.FactsChanged);
        } else if (name.equals(normalizeToggle)) {
            if (normalize == value)
                return;
            normalize = value;
            // The formulas themselves change, so the solvers are rebuilt.
            buildSolvers(true);
        } else if (name.equals(multiClosureToggle)) {
            if (multiClosure == value)
                return;
            multiClosure = value;
            noteChange(OptionSet.FactsChanged);
        } else if (name.equals(optimDerivedToggle)) {
            if (optimDerived == value)
                return;
            optimDerived = value;
            noteChange(OptionSet.DerivedChanged);
        } else {
            toggles.put(name, Boolean.valueOf(value));
            for (int i = 0; solvers != null && i < solvers.length; i++)
                solvers[i].getSolver().setToggleOption(name, value);
        }
    }

    /**
     * Whether an option is in effect for a controller: its required and disallowed options
     * override the user's choice.
     */
    boolean optionOn(SolverController c, int option) {
        if (c != null) {
            if (c.requiredOptions().contains(option))
                return true;
            if (c.disallowedOptions().contains(option))
                return false;
        }
        if (option == OptionSet.DerivedVarOption)
            return useDerived;
        if (option == OptionSet.NormalizeOption)
            return normalize;
        return closure;
    }

    boolean optimizeDerived() {
        return optimDerived;
    }

    /**
     * The consequence-closure rules for a controller's fact set, or null when closure is off.
     * "Multiple Rule Closure" asks for the rules with several enablers as well.
     */
    RuleSuite closureRules(SolverController c) {
        if (!optionOn(c, OptionSet.ConsClosureOption))
            return null;
        return RuleBase.closureRules(multiClosure, debugConsClose);
    }

    // ///////////////////////////////////////////// Debug and dump

    /**
     * Sets a debug flag through the controllers' debug options.
     */
    public void setDebug(String option, boolean value) {
        if (currentFormulaSolver() == null)
            return;
        boolean known = false;
        for (int i = 0; i < solvers.length; i++)
            if (solvers[i].getSolver().debugOptions().setDebug(option, value))
                known = true;
        if (!known) {
            LadyBug.consoleMessage(console, "Unknown debug option " + option);
            return;
        }
        debugs.put(option, Boolean.valueOf(value));
        // Some traces print while translating, so a trace switched on translates anew.
        if (value && !running)
            for (int i = 0; i < solvers.length; i++)
                solvers[i].getSolver().untranslate();
    }

    /** Whether fact computation is traced. */
    public boolean getDebugFacts() {
        return debugFacts;
    }

    /** Traces fact computation; turning it on recomputes the facts at the next check. */
    public void setDebugFacts(boolean value) {
        if (debugFacts == value)
            return;
        debugFacts = value;
        if (value)
            noteChange(OptionSet.FactsChanged);
    }

    /** Whether the consequence closure is traced. */
    public boolean getDebugConsClose() {
        return debugConsClose;
    }

    /** Traces the consequence closure; turning it on recomputes the facts at the next check. */
    public void setDebugConsClose(boolean value) {
        if (debugConsClose == value)
            return;
        debugConsClose = value;
        if (value)
            noteChange(OptionSet.FactsChanged);
    }

    /** Whether the choice of derived variables is traced. */
    public boolean getDebugDerived() {
        return debugDerived;
    }

    /** Traces derived variables; turning it on recomputes them at the next check. */
    public void setDebugDerived(boolean value) {
        if (debugDerived == value)
            return;
        debugDerived = value;
        if (value)
            noteChange(OptionSet.DerivedChanged);
    }

    /**
     * Prints a display by name through the current controller's dump options.
     */
    public void dumpValue(String command) {
        FormulaSolver fs = currentFormulaSolver();
        if (fs == null)
            return;
        // Facts, derived and enumerated variables and the translation are made first so they
        // can be shown.
        if (!running) {
            fs.prepare();
            try {
                if (!fs.getSolver().isTranslated())
                    fs.getSolver().startTranslator(true);
            }
            catch (SolverNotReady e) {
                LadyBug.message(console, e.getMessage());
            }
        }
        if (!fs.getSolver().dumpOptions().dumpValue(true, command))
            LadyBug.consoleMessage(console, "Unknown dump option " + command);
    }

    /** The clauses of the schema's normal form (negated for a claim). */
    public String dumpClauses() {
        return schema.formula().normalize(schema.isClaim()).toString();
    }

    // ///////////////////////////////////////////// Limits

    /** The number of models after which the search stops. */
    public int numModelsWanted() {
        return numWanted;
    }

    /** Sets the number of models after which the search stops. */
    public void setNumModelsWanted(int n) {
        numWanted = n;
        unlimitedWanted = false;
    }

    /** Whether the search looks for every model. */
    public boolean getUnlimitedModelsWanted() {
        return unlimitedWanted;
    }

    /** Makes the search look for every model, or not. */
    public void setUnlimitedModelsWanted(boolean b) {
        unlimitedWanted = b;
    }

    /** The number of models displayed. */
    public int numModelsToDisplay() {
        return numDisplay;
    }

    /** Sets the number of models displayed. */
    public void setNumModelsToDisplay(int n) {
        numDisplay = n;
        unlimitedDisplay = false;
    }

    /** Whether every model found is displayed. */
    public boolean getUnlimitedModelsToDisplay() {
        return unlimitedDisplay;
    }

    /** Makes every model found be displayed, or not. */
    public void setUnlimitedModelsToDisplay(boolean b) {
        unlimitedDisplay = b;
    }

    /** The timeout of a check in milliseconds. */
    public int getTimeout() {
        return timeout;
    }

    /** Sets the timeout of a check in milliseconds. */
    public void setTimeout(int ms) {
        timeout = ms;
    }

    /** Whether a check runs without a timeout. */
    public boolean getUnlimitedTimeout() {
        return unlimitedTimeout;
    }

    /** Makes a check run without a timeout, or not. */
    public void setUnlimitedTimeout(boolean b) {
        unlimitedTimeout = b;
    }

    // ///////////////////////////////////////////// Changes

    /**
     * Notes that a given type's bound changed; translations that depend on the scope are
     * dropped.
     */
    public void scopeChanged(GivenType gt) {
        noteChange(OptionSet.ScopeChanged);
    }

    private void noteChange(int change) {
        for (int i = 0; solvers != null && i < solvers.length; i++)
            solvers[i].noteChange(change);
    }

    // ///////////////////////////////////////////// Building

    /**
     * Makes the formula solvers: one for the schema formula, or one per clause when
     * normalizing. keepOrder keeps the order chosen so far over the new controllers' default.
     */
    private void buildSolvers(boolean keepOrder) {
        String order = orderClass;
        solvers = null;
        current = 0;
        SolverController first = newController();
        if (first == null)
            return;

        Formula whole = schema.formula().instantiate(schema);
        if (schema.isClaim())
            whole = whole.negated();
        Vector formulas = new Vector();
        if (optionOn(first, OptionSet.NormalizeOption)) {
            NormalizedFormula nf = schema.formula().normalize(schema.isClaim());
            Enumeration e = nf.clauses();
            while (e.hasMoreElements()) {
                Clause c = (Clause) e.nextElement();
                if (c.isAlwaysFalse())
                    continue;
                // A clause that always holds makes the whole formula hold: solve it unsplit.
                if (c.isEmpty() || c.isAlwaysTrue()) {
                    formulas.removeAllElements();
                    break;
                }
                formulas.addElement(clauseFormula(c, whole.vars(schema)));
            }
        }
        // Unnormalized, or no clause left (the formula is unsatisfiable): the whole formula.
        if (formulas.isEmpty())
            formulas.addElement(whole);

        FormulaSolver[] fss = new FormulaSolver[formulas.size()];
        for (int i = 0; i < fss.length; i++) {
            SolverController c = (i == 0) ? first : newController();
            if (c == null)
                return;
            String name = schema.getName();
            if (fss.length > 1)
                name += " clause " + (i + 1);
            fss[i] = new FormulaSolver(this, name, (Formula) formulas.elementAt(i), c);
            replay(c);
        }
        solvers = fss;
        if (keepOrder && order != null)
            orderClass = order;
    }

    /**
     * The formulas of a clause joined by its operator, in this schema's variables. Each
     * variable of the whole formula that the clause lacks gets a "v = v", so that the clause's
     * models assign every variable.
     */
    private Formula clauseFormula(Clause c, VariableList all) {
        boolean conj = (c.operator() == BinaryOperator.andOp());
        Formula f = null;
        FormulaEnumeration e = c.formulae();
        while (e.hasMoreElements()) {
            Formula af = e.nextFormula();
            f = (f == null) ? af : new CompoundFormula(f, af, conj);
        }
        f = f.instantiate(schema);
        VariableList vl = f.vars(schema);
        VarEnumeration ve = all.elements();
        while (ve.hasMoreElements()) {
            Variable v = ve.nextVar();
            if (!vl.contains(v))
                f = new CompoundFormula(f, new Comparison(new VarTerm(v), new VarTerm(v),
                                                          BinaryOperator.equalsOp()), true);
        }
        return f;
    }

    /** A new, unattached controller of the current class, or null if it cannot be made. */
    private SolverController newController() {
        try {
            return (SolverController) Class.forName(solverClass)
                .getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            LadyBug.consoleMessage(console, "Could not create solver " + solverClass + ": " + e);
            return null;
        }
    }

    /** Applies the stored toggles and debug flags to a new controller. */
    private void replay(SolverController c) {
        Enumeration e = toggles.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            c.setToggleOption(name, ((Boolean) toggles.get(name)).booleanValue());
        }
        e = debugs.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            c.debugOptions().setDebug(name, ((Boolean) debugs.get(name)).booleanValue());
        }
    }

    // ///////////////////////////////////////////// Checking

    /**
     * Checks the schema: translates and searches each formula solver in turn, displaying the
     * models found, until the formulas are done or a limit or the timeout is reached.
     * @param useSameThread run everything in the calling thread, returning when done.
     */
    public void startSolver(boolean useSameThread) {
        if (running) {
            LadyBug.consoleMessage(console, "A check of " + schema.getName() + " is already running");
            return;
        }
        if (currentFormulaSolver() == null)
            return;
        sameThread = useSameThread;
        current = 0;
        found = 0;
        shown = 0;
        seen = new Hashtable();
        stopped = false;
        timedOut = false;
        running = true;
        LadyBug.setStatus(console, "Checking " + schema.getName());
        startTimer();
        try {
            runCurrent();
        }
        catch (SolverNotReady e) {
            LadyBug.message(console, e.getMessage());
            finishCheck();
        }
        catch (RuntimeException e) {
            abort();
            throw e;
        }
        catch (Error e) {
            abort();
            throw e;
        }
    }

    /** Prepares, translates (if needed) and then searches the current formula solver. */
    private void runCurrent() throws SolverNotReady {
        FormulaSolver fs = solvers[current];
        fs.prepare();
        SolverController c = fs.getSolver();
        c.setProgressorObserver(progressBar);
        if (c.isTranslated())
            translationFinished(fs, true);
        else
            c.startTranslator(sameThread);
    }

    /** Resets the current controller after a failure in this thread. */
    private void abort() {
        SolverController c = solvers[current].getSolver();
        try {
            c.finishTranslator();
            c.finishSolver();
        }
        catch (SolverNotReady e) {
        }
        c.untranslate();
        finishCheck();
    }

    /** Called when a formula solver's translation is done: starts its search. */
    void translationFinished(FormulaSolver fs, boolean ok) {
        if (!running)
            return;
        if (!ok) {
            LadyBug.message(console, "Translation of " + fs.getName() + " failed");
            finishCheck();
            return;
        }
        if (stopped) {
            finishCheck();
            return;
        }
        try {
            fs.getSolver().startSolver(sameThread);
        }
        catch (SolverNotReady e) {
            LadyBug.message(console, e.getMessage());
            finishCheck();
        }
    }

    /** Called when a formula solver's search is done: goes on with the next one, or finishes. */
    void searchFinished(FormulaSolver fs) {
        if (!running)
            return;
        if (stopped || current + 1 >= solvers.length) {
            finishCheck();
            return;
        }
        current++;
        try {
            runCurrent();
        }
        catch (SolverNotReady e) {
            LadyBug.message(console, e.getMessage());
            finishCheck();
        }
    }

    /**
     * Counts a model found by a formula solver.
     * @return the number of the model, or 0 if another clause already reported it.
     */
    synchronized int countModel(Assignment a) {
        if (solvers.length > 1) {
            String key = a.toString();
            if (seen.containsKey(key))
                return 0;
            seen.put(key, key);
        }
        return ++found;
    }

    /** Whether the model with this number is displayed; counts the displayed ones. */
    synchronized boolean displayModel(int n) {
        if (n == 0 || (!unlimitedDisplay && n > numDisplay))
            return false;
        shown++;
        return true;
    }

    /** Whether the check has been told to stop (limit or timeout). */
    boolean isStopped() {
        return stopped;
    }

    /** Stops the check after the current model. */
    void stop() {
        stopped = true;
    }

    /** Reports the outcome and the controllers' completion message. */
    private void finishCheck() {
        synchronized (this) {
            if (!running)
                return;
            running = false;
            stopTimer();
        }
        if (progressBar != null)
            progressBar.progressorFinished();
        String what = schema.isClaim() ? "counterexample" : "model";
        if (timedOut)
            LadyBug.message(console, "Check timed out after " + (timeout / 1000) + " seconds");
        if (found == 0) {
            if (schema.isClaim())
                LadyBug.message(console, "No counterexamples found: claim " + schema.getName()
                                + " holds within the scope");
            else
                LadyBug.message(console, "No models found for schema " + schema.getName());
        } else {
            String s = "Found " + found + " " + what + (found == 1 ? "" : "s");
            if (shown < found)
                s += " (" + shown + " displayed)";
            LadyBug.message(console, s);
        }
        if (current == 0) {
            solvers[0].getSolver().completionMessage();
        } else {
            FormulaSolver[] done = new FormulaSolver[current + 1];
            for (int i = 0; i <= current; i++)
                done[i] = solvers[i];
            solvers[0].getSolver().completionMessage(done);
        }
        LadyBug.setStatus(console, "Checked " + schema.getName());
    }

    private void startTimer() {
        if (unlimitedTimeout || timeout <= 0)
            return;
        timer = new Timer(timeout);
        timer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                timeUp((Timer) e.getSource());
            }
        });
        timer.start();
    }

    private void stopTimer() {
        if (timer != null)
            timer.stop();
        timer = null;
    }

    /**
     * The timeout: the search stops at its next model, or at once when it runs in its own
     * thread.
     */
    private void timeUp(Timer t) {
        synchronized (this) {
            t.stop();
            if (t != timer || !running)
                return;
            timer = null;
            timedOut = true;
        }
        stopCheck();
    }

    /**
     * Ends a running check as the timeout does: the models found so far stay, and the outcome
     * and the completion message are reported.
     */
    public void stopCheck() {
        SolverController c = solvers[current].getSolver();
        // A paused translator or solver runs again, so that it can end and free the locks it holds.
        if (running && !sameThread) {
            try {
                c.resumeTranslator();
            }
            catch (SolverNotReady e) {
            }
            try {
                c.resumeSolver();
            }
            catch (SolverNotReady e) {
            }
        }
        synchronized (this) {
            if (!running)
                return;
            stopped = true;
        }
        if (sameThread)
            return;
        Thread t = c.solverThread;
        try {
            // The window writes to its console under the console's lock: no stop lands in a write.
            synchronized (console) {
                c.finishSolver();
            }
            // The stopped thread ends before the outcome is reported, so it counts into no next check.
            if (t != null)
                t.join();
        }
        catch (SolverNotReady e) {
            // Still translating, or the search has ended: that end finishes the check.
            return;
        }
        catch (InterruptedException e) {
        }
        finishCheck();
    }
}
