package ladybug.engine;

/**
 * This class manages the solver of The SchemaSolver.
 *
 **/
public abstract class Solver implements Runnable, Progressor {

    private SolverController _controller;

    public Solver(SolverController ctlr) {
	_controller = ctlr;
    }

    /**
     * The controller is told only after solve returns normally, and on the solver's own thread.
     */
    public void run() {
	solve();
	_controller.finishedSolver();
    }

    public abstract void solve();
    public abstract double pctCompleted();
        
}
