package ladybug.engine;

/**
 * Interface class for translating from a logical formula into some other lower-level representation.
 */
public abstract class Translator implements Runnable, Progressor {
	/** controller at a higher level */
	private SolverController _solver;

	public Translator(SolverController solver) {
		_solver = solver;
	}
	
	/** first generate the translation,
	 *  then inform the solver that it has been done
	 */
	public void run() {
		translate();
		// The solver is told only after translate() returns, so a translate() that throws never
		// reports completion.
		_solver.finishedTranslation();
	}

	/** returns the percentage of the translation completed, a number between 0 and 1 */
	public abstract double pctCompleted();

	/**
	 * Translates/encodes the TermPeer into some other representation which forms the logical engine.
	 */
	public abstract void translate();
}
