package ladybug.engine;

/**
 * Base class for debugging dump commands. Each command is identified by its display string.
 */
public abstract class DumpOption {

    // Debugging commands
    public static final String dumpSpec = "Display Specification";
    public static final String dumpClauses = "Display Clauses";
    public static final String dumpSchema = "Display Schema";
    public static final String dumpTrans = "Display Translation";
    public static final String dumpEnums = "Display Enum Vars";
    public static final String dumpDerived = "Display Derived Vars";
    public static final String dumpScope = "Display Scope";
    public static final String dumpFacts = "Display Facts";

    protected SolverController _solver;
    protected FormulaSolver controller;

    // **** Utilities for use by classes extending this ****

    public boolean dumpValue(boolean checkParent, String command) {
        if( command.equals(dumpSpec) ) {
                LadyBug.message(LadyBug.getSpec().toString());
        } else if( command.equals(dumpClauses) ) {
                LadyBug.message(controller.getParent().dumpClauses());
        } else if( command.equals(dumpSchema) ) {
                LadyBug.message(controller.getSchema().toString());
        } else if( command.equals(dumpTrans) ) {
                LadyBug.message(_solver.dumpTranslation());
        } else if( command.equals(dumpEnums) ) {
                LadyBug.message(_solver.dumpEnums());
        } else if( command.equals(dumpDerived) ) {
                LadyBug.message(controller.dumpDerived());
        } else if( command.equals(dumpScope) ) {
                LadyBug.message(controller.getParent().getScope().toString());
        } else if( command.equals(dumpFacts) ) {
                LadyBug.message(controller.getFacts().toString());
        } else {
            return false;
        }

        return true;
    }

    // **** methods to be implemented by subclasses ****

    public abstract String[] allDumpCommands();

    // For those extending this class, please place only special commands
    // you've added beyond the basic ones in the list below; this makes
    // it possible to implement GUI items in stages.
    private String[] basicCommands = { dumpScope, dumpClauses, dumpEnums,
       dumpDerived, dumpTrans };
    public String[] basicDumpCommands() { return basicCommands; }

    // **** any required constructors ****

    protected DumpOption(SolverController solver) {
        _solver = solver;
        controller = _solver.getFormulaSolver();
    }

}
