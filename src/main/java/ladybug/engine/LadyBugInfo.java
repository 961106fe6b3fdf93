package ladybug.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import java_cup.runtime.Symbol;

import ladybug.parse.Formula;
import ladybug.parse.GivenType;
import ladybug.parse.Schema;
import ladybug.parse.Specification;
import ladybug.parse.Tree;
import ladybug.parse.parser;
import ladybug.util.Console;
import ladybug.util.Formatter;

/**
 * Contains the specific information that changes depending on 
 * each individual thread (Script, LadyBug).
 * Many of the functions are package-only and are for internal
 * LadyBug operation. See <code>LadyBug</code> for descriptions.
 */
class LadyBugInfo
{
	/** The current specification */
	private Specification spec;
	
	/** The file from which the spec was loaded */
	private File file;

	/** The log file */
	private PrintWriter logFile;
	
	/** Whether the current set is being logged */
	private boolean logging;
	
	/** Whether the parser runs in debug mode */
	private boolean do_debug_parse;
	
	/** Solvers requested for each schema */
	private Hashtable solvers;
	
	/** The current scope for grounding free variables */
	private Scope _scope = null;

	/** The number of parsing errors */
	private int num_errors;
	
	/** The <code>Script</code> for the given set of messages */
	private Script script;
	
	/** The status message */
	private String status;
	
	/** The script messages accumulated so far */
	private String messages;
	
	/**
	 * Create a new instance of LadyBugInfo
	 */
	LadyBugInfo(Script scr)
	{
		// A script's info starts with no specification, so a script must load its own.
		spec = null;
		file = null;
		logFile = null;
		logging = false;
		do_debug_parse = false;
		solvers = new Hashtable();
		script = scr;
		status = "";
		messages = "";
	}

	void main(String[] args)
	{
		int i = 0;
		String script_name = null;
		boolean do_normal = false;
		boolean do_print = false;

		// The loop stops one short of the end, so the last argument is always taken as the
		// specification file. Example: with "-debug_parse f" the flag is set at i=0, i becomes 1,
		// the loop ends, and args[1] is the file.
		while (args.length > (i+1)) {
			if (args[i].equals("-debug_parse")) {
				i += 1;
				do_debug_parse = true;
			}
			else if (args[i].equals("-normalize")) {
				i += 1;
				do_normal = true;
			}
			else if (args[i].equals("-print")) {
				i += 1;
				do_print = true;
			}
			else if (args[i].equals("-script")) {
				// -script consumes the following argument as the script file name.
				i += 1;
				script_name = args[i];
				i += 1;
			}
			else {
				usage(new StringBuffer("Unexpected argument ") .append(args[i]).toString());
				return;
			}
		}

		try {
			// When a script is given it runs in its own thread, and no file is loaded here.
			if (script_name != null) {
				File scrFile = new File(script_name);
				Script scr = new Script (scrFile);
				LadyBug.runScript(scr);
				return;
			}
			String filename = args[i];
			File specFile = new File (filename);

			if (load(specFile) == false) return;

			// Without -print each schema's formula is listed, normalized first when -normalize is
			// set. With -print the whole specification is printed instead.
			if (do_print == false) {
				Enumeration e = spec.schemas();
				while (e.hasMoreElements()) {
					Schema s = (Schema) e.nextElement();
					Formula f = s.formula();
					if (do_normal) f = f.normalize(s.isClaim());
					LadyBug.message(new StringBuffer(s.getName()) .append(" =") .append(Tree.linesep()) .append(f.toString()) .append(Tree.linesep()) .append(Tree.linesep()) .append(Tree.linesep()) .toString());
				} 
				return;
			} 
			LadyBug.message(spec.toString());
		} 
		catch (Exception e) {
			System.err.print(new StringBuffer("Exception ").append(e.toString()).append(" thrown: ").toString());
			System.err.println(e.getMessage());
			e.printStackTrace(System.err);
		}
	}

	 /** 
	 * Loads a specification into LadyBug for procession.
	 * @param f The file to open and load the specification from.
	 * @return Whether LadyBug was able to load the specification.
	 */
	boolean load(File f)
	{
		// State is cleared before the checks, so even a failed load leaves no specification and no
		// solvers. The file field still records the attempted file.
		solvers = new Hashtable();
		_scope = null;
		spec = null;
		file = f;

		// Hint to reclaim the previous specification before parsing the new one.
		System.gc();

		if (! file.exists()) {
			LadyBug.consoleMessage(new StringBuffer("File ") .append(f.getPath()) .append(" does not exist") .toString());
			return false;
		}
		if (! file.isFile()) {
			LadyBug.consoleMessage(new StringBuffer(f.getPath()) .append(" is not a file") .toString());
			return false;
		}
		if (! file.canRead()) {
			LadyBug.consoleMessage(new StringBuffer("File ") .append(f.getPath()) .append(" is not readable") .toString());
			return false;
		}
		 	
		try {
			parser 	p = new parser (file);
			// Reset after building the parser and before parsing, so only errors reported through
			// LadyBug.parserError during this parse are counted.
			num_errors = 0;

			LadyBug.setStatus(new StringBuffer("Parsing ") .append(file.getName()) .append("...") .toString());

			Symbol sym;
			if (do_debug_parse) sym = p.debug_parse();
			else sym = p.parse();
			
			// A null symbol means the parser produced no specification.
			if (sym == null) {
				LadyBug.consoleMessage("Specification did not load");	
				return false;
			}
			
			spec = (Specification) sym.value;
			// The specification and scope are kept even when errors were counted, and only the
			// return value reports them.
			_scope = new Scope(spec);
			if (num_errors == 0) LadyBug.setStatus(new StringBuffer(file.getName()) .append(" loaded successfully") .toString());
			else LadyBug.setStatus(new StringBuffer(file.getName()) .append(" has errors") .toString());
			return (num_errors == 0);
		} 
		catch (Exception e) {
			System.err.print(new StringBuffer("Exception ") .append(e.toString()) .append(" thrown: ") .toString());
			System.err.println(e.getMessage());
			e.printStackTrace(System.err);
			return false;
		}
	} 

	/**
	 * Finds or creates a <code>SchemaSolver</code> for the
	 * <code>Schema</code> that is being passed in.
	 * Each <code>Script</code> has it's own set of 
	 * <code>SchemaSolver</code>s.
	 *
	 * @param s The <code>Schema</code> for which the
	 * corresponding solver is desired. If s is null,
	 * will return null.
	 * @return The <code>SchemaSolver</code> associated with
	 * s.
	 */
	synchronized SchemaSolver findSolver(Schema s, Console console)
	{
		if(s == null) return null;
		// One solver per schema is cached, built with the scope current at the time it is created.
		if (solvers.containsKey(s)) return (SchemaSolver) solvers.get(s);
	
		SchemaSolver ss = new SchemaSolver(s, getScope(), console);
		solvers.put(s, ss);
		return ss;
	}

	/**
	 * Signals LadyBug that a <code>SchemaSolver</code>
	 * has finished its task. Main operation here is removal
	 * @param ss The <code>SchemaSolver</code> that has
	 * finished processing and can be removed.
	 */
	synchronized void solverFinished(SchemaSolver ss)
	{
		solvers.remove(ss);
	}
		
	/**
	 * Recalls the <code>Specification</code> 
	 * @return The opened <code>Specification</code>, or
	 * null if none was loaded.
	 */
	Specification getSpec()
	{
		return spec;
	}
	
	/**
	 * Sets the current status
	 * @param s The current status
	 */
	void setStatus(String s)
	{
		status = s;
	}

	/**
	 * Gets the current status
	 * @return The current status
	 */
	 String getStatus()
	 {
	 	return status;
	 }
	 
	 /**
	  * Add a timestamped message to the list of messages
	  * @param m The given message
	  */
	 void addMessage(String m)
	 {
	 	// Each entry is a line separator, the formatted time, ": " and the message, so the
	 	// accumulated text starts with a separator.
	 	messages += new StringBuffer(Tree.linesep())
	 			. append(Formatter.formatTime(new Date())).
	 			append(": ").append(m).toString();
	 }
	 
	 /**
	  * Get the current list of messages
	  * @return The current <code>String</code> containing the messages
	  */	  
	 String getMessages()
	 {
	 	return messages;
	 }
	 
	 /**
	  * Returns the current <code>Scope</code> for grounding
	  * expressions.
	  */
	 Scope getScope()
	 {
	 	return _scope;
	 }

	 /**
	  * Notify all <code>SchemaSolver</code>s that one of the
	  * <code>GivenType</code>s in the previously defined scope
	  * has been modified.
	  * @param gt The modified <code>GivenType</code>.
	  */
	 void scopeChanged(GivenType gt)
	 {	 
	 	Enumeration e = solvers.elements();
	 	while(e.hasMoreElements())
	 	{
	 		SchemaSolver ss = (SchemaSolver) e.nextElement();
	 		ss.scopeChanged(gt);
	 	}
	 }
	 
	/**
	 * Returns the <code>File</code> from which
	 * the current <code>Specification</code> was loaded	
	 * @return The <code>File</code> representing the
	 * <code>Specification</code> or null if none is loaded.
	 */
	File getFile()
	{
		return file;
	}

		
	Script getScript()
	{
		return script;
	}
	
	/**
	 * Returns the current log file 
	 */
	PrintWriter getLogFile()
	{
		return logFile;
	} 

	/**
	 * Tests if logging is currently in progress
	 */
	 boolean isLogging()
	 {
	 	return logging;
	 }
 	
 	/** 
 	 * Starts logging to the specified file
 	 * @param logfile The file to log to
 	 */
 	 boolean startLogging(File logfile)
 	 {
 	 	// Any previous log is closed first, so at most one log file is open per context.
 	 	if(logFile != null)
 	 	{
 	 		logFile.close();
 	 		logFile = null;
 	 		logging = false;
 	 	}
 	 	
 	 	try 
 	 	{
			// An existing file is overwritten from the start.
			logFile = new PrintWriter(new FileOutputStream(logfile));
			if(script != null)
				logFile.println(new StringBuffer("Log run by script ") .append(script.getName()) .append(" at ") .append(new Date().toString()).toString());
		}
		catch (IOException ioe)
		{
			LadyBug.consoleMessage(new StringBuffer("Could not open ") .append(logfile.getPath()).toString());
			LadyBug.consoleMessage(ioe.toString());
			return false;
		}
		// This is set only after the file opened. Because resumeLogging also requires an open
		// file, isLogging being true means getLogFile is non-null.
		logging = true;
		return true;
 	 }
 	 
 	 /**
 	  * Pause logging that was previously turned on by startLogging.
 	  * Scripts cannot pause logging.
 	  */
 	  void pauseLogging()
 	  {
 	  	if(script == null)
 	  		logging = false;
 	  }
 	  
 	 /**
 	  * Resume paused logging
 	  */
 	  void resumeLogging()
 	  {
 	  	// Resuming needs an open log, so after finishLogging it does nothing.
 	  	if(script == null && logFile != null)
 	  		logging = true;
 	  }
 	  
	/**
	 * Prints error styles for invocation from command line
	 * @param msg The message to be printed
	 */
	void usage (String msg)
	{
		System.err.println(msg);
	}


	/** Finishes logging */
	 void finishLogging()
	 {
	 	// Does nothing when no log is open, so it may be called repeatedly.
	 	if(logFile == null) 
	 		return;
	 		
	 	logFile.close();
	 	logFile = null;
	 	logging = false;
	 }
 
 	 void addError()
 	 {
 	 	num_errors++;
 	 }
}
