/*
 * Drives one translator and then one solver, running each either on its own thread or in the
 * calling thread. It reports state changes to an optional progress observer and to the owning
 * formula solver. startSolver is refused until finishedTranslation has set translated. Each start,
 * halt, resume and finish call checks the running and thread fields and throws SolverNotReady when
 * the step comes out of order. Solver.run calls finishedSolver when solve returns, and in
 * same-thread mode the start methods call the finish callbacks directly.
 */
package ladybug.engine;

import ladybug.util.ProgressorObserver;

/**
 * A solver controller should update interface elements as 
 * necessary to keep user informed about state of execution.
 **/
public abstract class SolverController {
    protected FormulaSolver controller;
    protected Thread solverThread;
    protected Solver solver;
    protected Thread translatorThread;
    protected Translator translator;
    private boolean translated;
    private boolean solved;
    private boolean translatorRunning;
    private boolean solverRunning;
    /**
     * Set by whichever start method ran last, so it covers both the translator phase and the
     * solver phase.
     */
    private boolean singleThreaded;
    private ProgressorObserver progressBar;
    
    /**
     * Creates a controller without a parent; setController
     * supplies it later.
     **/
    public SolverController() {
	controller = null;
	solverThread = null;
	solver = null;
	translatorThread = null;
	translator = null;
	translated = solved = translatorRunning = solverRunning = false;
	singleThreaded = false;
	progressBar = null;
    }

    /**
     * Constructor needs to know who its parent is.
     **/
    public SolverController(FormulaSolver fs) {
	// The no-argument constructor runs first, so every field holds its idle value before the
	// parent is set.
	this();
	setController(fs);
    }

    public void setController(FormulaSolver fs) {
	controller = fs;
    }

    public FormulaSolver getController() {
	return controller;
    }

    public SolverController currentSolver() {
	// With no controller set, this throws NullPointerException.
	return getController().getParent().currentSolver();
    }

    public void setProgressorObserver(ProgressorObserver pbar) {
	progressBar = pbar;
    }

    public void startSolver()
	throws SolverNotReady
    {
	startSolver(false);
    }
    
    /**
     * Clearing translated lets startTranslator run again and makes startSolver refuse until the
     * next translation finishes.
     */
    public synchronized void untranslate() {
	translated = false;
    }

    public boolean isTranslated() {
	return translated;
    }

    /**
     * Should return a VarOrder requested by name from the
     * list of allowable orders from getVarOrderings().
     **/
    public VarOrder orderVars(String orderClass, EnumVars enums,
                              Scope scope) {
        return null;
    }

    public String[] getVarOrderings() {
        return SchemaSolver.orderClasses;
    }

    // If useSameThread is set, the solver runs in the calling thread.
    synchronized void startSolver(boolean useSameThread)
	throws SolverNotReady
    {
	// Checks run in this order: already running, not yet translated, then a thread left from an
	// earlier run that was never finished.
	if (solverRunning) {
	    throw new SolverNotReady("Solver already running");
	} else if (!translated) {
	    throw new SolverNotReady("Not translated yet");
	} else if (solverThread != null) {
	    throw new SolverNotReady("Solver already started");
	} else {
	    solver = getSolver();
	    solved = false;
	    solverRunning = true;
	    singleThreaded = useSameThread;
	    // In same-thread mode solve runs while this lock is held, so other synchronized calls on
	    // this controller wait until it returns.
	    if (singleThreaded) {
		solver.solve();
		finishedSolver();
	    } else {
		solverThread = new Thread(solver,
					  "Solver:"+controller.getName());
		// With Java's priority range of 1 to 10 this gives (10 - 1) / 3 + 1 = 4, below the normal
		// priority of 5.
		int prio = (Thread.MAX_PRIORITY - Thread.MIN_PRIORITY)/3 
		                                      + Thread.MIN_PRIORITY;
		solverThread.setPriority(prio);
		solverThread.start();
		if (progressBar != null)
		    progressBar.progressorStarted(solver);
	    }
        }
    }
  
    public void resumeSolver() throws SolverNotReady {
	// A same-thread run cannot be paused or resumed, so these calls return without effect.
	if (singleThreaded) {
	    return;
	} else if (solverRunning) {
	    throw new SolverNotReady("Solver already running");
	} else if (solverThread == null) {
	    throw new SolverNotReady("Solver not started");
	} else {
	    solverThread.resume();
	    synchronized(this) {
		solverRunning = true;
		if (progressBar != null)
		    progressBar.progressorResumed(solver);
	    }
	}
    }

    public void haltSolver() throws SolverNotReady
    {
	if (singleThreaded) {
	    return;
	} else if (solverThread == null) {
	    throw new SolverNotReady("Solver not started");
	} else if (!solverRunning) {
	    throw new SolverNotReady("Solver not running");
	} else {
	    // When the solver thread halts itself, the flag and observer are updated under the lock
	    // and suspend runs after the lock is released. The suspended thread therefore does not
	    // keep holding this object's monitor.
	    if (java.lang.Thread.currentThread() == solverThread) {
		synchronized(this) {
		    solverRunning = false;
		    if (progressBar != null)
			progressBar.progressorPaused(solver);
		}
		solverThread.suspend();
	    } else {
		// Another thread changes the flag and suspends the solver inside one locked block, so
		// synchronized callers see both changes together.
		synchronized(this) {
		    solverRunning = false;
		    solverThread.suspend();
		    if (progressBar != null)
			progressBar.progressorPaused(solver);
		}		
	    }
	}
    }

    public synchronized void finishSolver()
    throws SolverNotReady
    {
	// Same-thread mode has no thread to stop, so only the fields are cleared and the observer is
	// not told.
	if (singleThreaded) {
	    synchronized(this) {
		solver = null;
		solverRunning = false;
	    }
	} else if (solverThread == null) {
	    throw new SolverNotReady("Solver not started");
	} else {
	    if (progressBar != null)
		progressBar.progressorStopped(solver);
	    // The thread is copied before the fields are cleared so it can still be stopped
	    // afterwards. It is stopped only from another thread; called from itself, the solver
	    // thread keeps running and returns normally. Holding this lock, as finishedSolver does, a
	    // thread that has ended its search is not stopped while it reports the end.
	    Thread sthread = solverThread;
	    synchronized (this) {
		solverThread = null;
		solver = null;
		solverRunning = false;
	    }
	    if (sthread != Thread.currentThread())
		sthread.stop();
	}
    }

    public void completionMessage() {}
    public void completionMessage(FormulaSolver[] clauses) {}
    public void transCompletionMessage() {}
    public void transCompletionMessage(FormulaSolver[] clauses) {}
    
    // //////////////////////////////////////////////////// Options

    public abstract void setToggleOption(String name, boolean value);
    public abstract boolean getToggleOption(String name);
    public abstract String[] getToggleOptions();
    
    public InfoDescr[] statusInfo(InfoDescr[] baseDescrs) {
        return baseDescrs;
    }

    // //////////////////////////////////////////////////// Debug

    /**
     * Returns an Object representing the current debugging
     * options for this solver.
     **/
    public abstract DebugOption debugOptions();

    /**
     * Returns an Object representing a command to be used in
     * dumping the translation (translator) data.
     **/
    public abstract DumpOption dumpOptions();

    /** 
     * Gathers the translation output.  Should return null on
     * no such thing.
     **/
    public abstract String dumpTranslation();
    public abstract String dumpEnums();
    
    public synchronized void startTranslator(boolean useSameThread)
	throws SolverNotReady
    {
	// Refused while running, once translated (untranslate must come first), or while an earlier
	// translator thread is still recorded.
	if (translatorRunning) {
	    throw new SolverNotReady("Translator already running");
	} else if (translated) {
	    throw new SolverNotReady("Already translated");
	} else if (translatorThread != null) {
	    throw new SolverNotReady("Translator already started");
	} else {
	    translator = getTranslator();
	    translated = false;
	    translatorRunning = true;
	    singleThreaded = useSameThread;
	    if (useSameThread) {
		translator.translate();
		finishedTranslation();
	    } else {
		translatorThread = new Thread(translator,
					      "Translator:"+controller.getName());
		int prio = (Thread.MAX_PRIORITY - Thread.MIN_PRIORITY)/3 + Thread.MIN_PRIORITY;
		translatorThread.setPriority(prio);
		translatorThread.start();
		if (progressBar != null)
		    progressBar.progressorStarted(translator);
	    }
	} 
    }

    public synchronized void resumeTranslator() throws SolverNotReady {
	if (singleThreaded) {
	    return;
	} else if (translatorRunning) {
	    throw new SolverNotReady("Translator already running");
	} else if (translatorThread == null) {
	    throw new SolverNotReady("Translator not started yet");
	} else {
	    translatorRunning = true;
	    translatorThread.resume();
	    if (progressBar != null)
		progressBar.progressorResumed(translator);
	}
    }

    public void haltTranslator() throws SolverNotReady {
	if (singleThreaded) {
	    return;
	} else if (translatorThread == null) {
	    throw new SolverNotReady("Translator not started yet");
	} else if (!translatorRunning) {
	    throw new SolverNotReady("Translator not running");
	} else if (translatorThread == Thread.currentThread()) {
	    synchronized (this) {
		translatorRunning = false;
		if (progressBar != null)
		    progressBar.progressorPaused(translator);
	    }
	    translatorThread.suspend();
	} else {
	    synchronized(this) {
		translatorThread.suspend();
		translatorRunning = false;
		if (progressBar != null)
		    progressBar.progressorPaused(translator);
	    }
	}
    }

    public void finishTranslator() throws SolverNotReady {
	if (singleThreaded) {
	    // Same-thread mode clears the fields without taking the lock and without stopping any
	    // thread.
	    translatorRunning = false;
	    if (progressBar != null)
		progressBar.progressorStopped(translator);
	    translator = null;
	} else {
	    if (translatorThread == null) {
		throw new SolverNotReady("Translator not started yet");
	    } else {
		// As in finishSolver, the thread is copied before the field is cleared, and it is stopped
		// only when the caller is another thread.
		Thread tthread = translatorThread;
		synchronized (this) {
		    translatorRunning = false;
		    if (progressBar != null)
			progressBar.progressorStopped(translator);
		    translator = null;
		    translatorThread = null;
		}
		if (tthread != Thread.currentThread())
		    tthread.stop();
	    }
	}
    }

    public abstract boolean translationValid(OptionSet options);
    public abstract boolean stillValid(OptionSet options);
    public abstract OptionSet requiredOptions();
    public abstract OptionSet disallowedOptions();

    public FormulaSolver getFormulaSolver() {
	return controller;
    }

    protected abstract Solver getSolver();
    protected abstract Translator getTranslator();

    /**
     * Marks the translation done, which is what lets startSolver proceed, and then tells the
     * controller outside the lock.
     */
    public void finishedTranslation() {
        synchronized(this) {
            translated = true;
            if (progressBar != null)
                progressBar.progressorStopped(translator);
            translator = null;
            translatorThread = null;
            translatorRunning = false;
        }
        controller.finishedTranslation(true);
    }

    public boolean foundSolution(Assignment model) {
	// The controller's answer for each model goes back to the solver unchanged.
	return controller.foundSolution(model);
    }

    public void finishedSolver()
    {
	synchronized (this) {
	    // A thread that finishSolver has taken leaves the end of the check to finishSolver's caller.
	    if (!singleThreaded && solverThread != Thread.currentThread())
		return;
	    if (progressBar != null)
		progressBar.progressorStopped(solver);
	    solver = null;
	    solverThread = null;
	    solverRunning = false;
	}
	// The controller is notified outside the lock, so its handling does not run while this object
	// is locked.
	controller.finishedSolver();
    }

    
}
