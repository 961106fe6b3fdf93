package ladybug.engine;

import ladybug.parse.Formula;
import ladybug.parse.Schema;
import ladybug.parse.VarEnumeration;

/**
 * Solves one formula of a schema: the schema formula or one clause of its normal form. It
 * computes the facts, derived and enumerated variables the translation needs, owns the solver
 * controller, and reports the models its search finds.
 */
public class FormulaSolver {

    private SchemaSolver parent;
    private String name;
    private Formula formula;
    private SolverController controller;

    private FactSet facts = null;
    private DerivedVars derived = null;
    private EnumVars enums = null;
    private AssignmentDisplay display = null;

    /** Changes noted since the last preparation. */
    private OptionSet pending = new OptionSet();

    /**
     * Creates the solver of a formula and attaches the controller to it.
     * @param ss the schema solver it belongs to.
     * @param n its name, used for thread names.
     * @param f the formula, in the variables of ss's schema.
     * @param c an unattached controller.
     */
    public FormulaSolver(SchemaSolver ss, String n, Formula f, SolverController c) {
        parent = ss;
        name = n;
        formula = f;
        controller = c;
        c.setController(this);
    }

    /** The schema solver this belongs to. */
    public SchemaSolver getParent() {
        return parent;
    }

    /** The name of this solver. */
    public String getName() {
        return name;
    }

    /** The controller that translates and searches this formula. */
    public SolverController getSolver() {
        return controller;
    }

    /** The schema whose formula this is. */
    public Schema getSchema() {
        return parent.getSchema();
    }

    /** The formula solved. */
    public Formula getFormula() {
        return formula;
    }

    /** All variables of the formula, derived ones included. */
    public VarEnumeration getVars() {
        return formula.vars(getSchema()).elements();
    }

    /** The facts known about the formula (null before the first preparation). */
    public FactSet getFacts() {
        return facts;
    }

    /** The derived variables (none when "Derived Vars" is off). */
    public DerivedVars getDerivedVars() {
        return derived;
    }

    /** The variables to enumerate, in search order. */
    public EnumVars getEnumVars() {
        return enums;
    }

    /** How models are displayed (null before the first preparation). */
    public AssignmentDisplay getDisplay() {
        return display;
    }

    /** The text of the derived variables and their values. */
    public String dumpDerived() {
        if (derived == null || derived.numDerived() == 0)
            return "No derived variables";
        return derived.toString();
    }

    /**
     * Notes a change; drops the translation if the controller says it no longer holds.
     */
    void noteChange(int change) {
        pending.addOption(change);
        if (controller.isTranslated() && !controller.translationValid(pending))
            controller.untranslate();
    }

    /**
     * Computes what the noted changes invalidated: facts, then derived variables, then the
     * enumerated variables and their order; drops the translation if it no longer holds.
     */
    void prepare() {
        OptionSet ch = pending;
        pending = new OptionSet();
        Scope scope = parent.getScope();

        if (facts == null || ch.contains(OptionSet.FactsChanged)) {
            facts = new FactSet(this, parent.closureRules(controller), parent.getDebugFacts(),
                                parent.getProgressorObserver());
            ch.addOption(OptionSet.FactsChanged);
        }
        if (derived == null || ch.contains(OptionSet.FactsChanged | OptionSet.DerivedChanged)
                || !derived.stillValid(ch)) {
            FactSet f = parent.optionOn(controller, OptionSet.DerivedVarOption) ? facts : null;
            derived = new DerivedVars(f, parent.optimizeDerived(), parent.getDebugDerived(), scope);
            ch.addOption(OptionSet.DerivedChanged);
        }
        if (enums == null || !enums.stillValid(ch) || ch.contains(OptionSet.EnumsChanged
                | OptionSet.OrderChanged | OptionSet.OrderClassChanged | OptionSet.ScopeChanged)) {
            enums = new EnumVars(this);
            // The search needs a variable to enumerate: if all were derived, derive none.
            if (enums.numVars() == 0 && derived.numDerived() > 0) {
                derived = new DerivedVars(null, false, false, scope);
                enums = new EnumVars(this);
            }
            VarOrder ord = controller.orderVars(parent.getOrderClass(), enums, scope);
            if (ord == null)
                ord = new SizeVarOrder(enums.variables(), scope, enums);
            enums.reorder(ord);
            display = new AssignmentDisplay(this);
            ch.addOption(OptionSet.EnumsChanged);
        }
        if (!controller.stillValid(ch)
                || (controller.isTranslated() && !controller.translationValid(ch)))
            controller.untranslate();
    }

    /** Called by the controller when the translation is done; starts the search. */
    public void finishedTranslation(boolean ok) {
        parent.translationFinished(this, ok);
    }

    /** Called by the controller when the search is done. */
    public void finishedSolver() {
        parent.searchFinished(this);
    }

    /**
     * Counts and displays a model, up to the display limit.
     * @return false to stop the search (search limit reached or timed out).
     */
    public boolean foundSolution(Assignment a) {
        if (parent.isStopped())
            return false;
        int n = parent.countModel(a);
        if (parent.displayModel(n)) {
            String what = getSchema().isClaim() ? "Counterexample " : "Model ";
            LadyBug.message(parent.getConsole(), what + n + ":");
            display.display(parent.getConsole(), a);
        }
        if (!parent.getUnlimitedModelsWanted() && n >= parent.numModelsWanted()) {
            parent.stop();
            return false;
        }
        return !parent.isStopped();
    }
}
