package ladybug.engine;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import ladybug.parse.GivenType;
import ladybug.parse.Schema;
import ladybug.parse.Specification;
import ladybug.util.Console;
import ladybug.util.Formatter;
import ladybug.util.SimpleConsole;

/**
 * A static class that is a central registry, controller, 
 * manager for all of the components.
 * Scripts run in threads of their own, each with its own
 * <code>LadyBugInfo</code>.
 */
public class LadyBug
{
	// information on each script thread
	private static Hashtable threadInfo;
	
	// running scripts
	private static Hashtable scrThreads;
	
	// information used by any thread that is not a script.
	// Reflects the status of the system.
	private static LadyBugInfo defInfo;
	
	/** The current <code>Console</code>. Default is <code>SimpleConsole</code>. */
	private static Console _console;
	
	/** Platform dependent file separator */
	private static String _fileSep;

	/**
	 * Main program. 
	 */
	public static void main(String[] args)
	{
		// init must run before any other call. It creates the tables and the default info that
		// getInfo falls back on, and main hands its arguments to that default info.
		init();
		defInfo.main(args);
	}

	public static void init()
	{
		// A console set with setConsole before init is replaced here by a new SimpleConsole.
		_console = new SimpleConsole();
		threadInfo = new Hashtable();
		scrThreads = new Hashtable();
		// The default info has no script, so status and messages from threads that are not scripts
		// go straight to the console.
		defInfo = new LadyBugInfo(null);
	}

	/** Sets the <code>Console</code> to use for all output.
	 * @param console The <code>Console</code> to be used. */
	public static void setConsole(Console console)
	{
		_console = console;
	}

	/** Retrieves the <code>Console</code> to use for all output.
	 * @return The <code>Console</code> to be used. */
	public static Console getConsole()
	{
		return _console;
	}
	
	/** 
	 * Loads a specification into LadyBug for procession.
	 * @param f The file to open and load the specification from.
	 * @return Whether LadyBug was able to load the specification.
	 */
	public static boolean load(File f)
	{
		LadyBugInfo info = getInfo();
		return info.load(f);
	}

	/**
	 * Finds or creates a <code>SchemaSolver</code> for the
	 * specified schema.
	 * @param s The <code>Schema</code> for which the solver
	 * is desired.
	 * @return The <code>SchemaSolver</code> associated with s.
	 */
	public static SchemaSolver findSolver(Schema s)
	{
		return findSolver(s, _console);
	}
	
	/**
	 * Finds or creates a <code>SchemaSolver</code> for the
	 * specified schema.
	 *
	 * @param s The <code>Schema</code> for which the solver
	 * is desired.
	 * @param c The <code>Console</code> on which to report progress.
	 * @return The <code>SchemaSolver</code> associated with s.
	 */
	public static SchemaSolver findSolver(Schema s, Console c)
	{
		LadyBugInfo info = getInfo();
		// A null console falls back to the current global console.
		return info.findSolver(s, (c == null ? _console : c));
	}
	
	/**
	 * Find or create a <code>SchemaSolver</code> for the
	 * <code>Schema</code> with the specified name.
	 * @param name The name of the <code>Schema</code> to
	 *  find a solver for.
	 * @param c The <code>Console</code> on which to report progress.
	 * @return The <code>SchemaSolver</code> for name, or null
	 * if no such <code>Schema</code> exists.
	 */
	public static SchemaSolver findSolver(String name, Console c)
	{
		Schema s = findSchema(name);
		if(s == null)
			return null;
		return findSolver(s, c);
	}
	
	/**
	 * Finds the <code>Schema</code> with the specified name
	 * @param name The name of the <code>Schema</code>
	 * @return The <code>Schema</code> with the given name or null
	 */
	public static Schema findSchema(String name)
	{
		// Returns null when the current context has no specification loaded. getSpec goes through
		// getInfo, so a script thread searches its own specification, not the one loaded by the
		// main program.
		Specification spec = getSpec();
		if(spec == null)
			return null;
			
		Enumeration e = spec.schemas();
		Schema s = null;
		
		// This is a linear scan, and the first schema whose name equals name wins. A null name
		// never matches, so it yields null.
		while(e.hasMoreElements() == true)
		{
			s = (Schema) e.nextElement();
			if(s.getName().equals(name))
				return s;
		}
		
		return null;
	}

	/**
	 * Signals LadyBug that a <code>SchemaSolver</code>
	 * has finished its task.
	 * @param ss The <code>SchemaSolver</code> that has
	 * finished processing and can be removed.
	 */
	public static void solverFinished(SchemaSolver ss)
	{
		LadyBugInfo info = getInfo();
		info.solverFinished(ss);
	}

	/**
	 * Recalls the <code>Specification</code> associated
	 * with <code>LadyBug</code>.
	 * @return The opened <code>Specification</code>, or
	 * null if none was loaded.
	 */
	public static Specification getSpec()
	{
		LadyBugInfo info = getInfo();
		return info.getSpec();
	}
	
	/**
	 * Returns the baseline scope for scoping expressions.
	 */
	public static Scope getScope()
	{
		LadyBugInfo info = getInfo();
		return info.getScope();
	}

	/**
	 * Notify LadyBug that one of the scope elements has changed.
	 * @param gt The <code>GivenType</code> that has changed.
	 */
	public static void scopeChanged(GivenType gt)
	{
		LadyBugInfo info = getInfo();
		info.scopeChanged(gt);
	}
	
	/**
	 * Returns the <code>File</code> from which
	 * the current <code>Specification</code> was loaded
	 * @return The <code>File</code> representing the
	 * <code>Specification</code> or null if none is loaded.
	 */
	public static File getFile()
	{
		LadyBugInfo info = getInfo();
		return info.getFile();
	}

	/**
	 * Runs a script in a thread of it's own
	 * @param scr The script to run
	 */
	public static void runScript(Script scr)
	{
		// The info is registered under the new thread before start. The script's first calls then
		// already find its own info instead of the default one.
		Thread scrThread = new Thread(scr);
		LadyBugInfo info = new LadyBugInfo(scr);
		threadInfo.put(scrThread, info);
		scrThreads.put(scr, scrThread);
		// This runs on the caller's thread, so the status goes to the caller's context, not the
		// script's.
		setStatus(new StringBuffer("Running script ").append(scr.getFile().getName()).toString());
		scrThread.start();
	}
	
	/** 
	 * Stop a running script. Note that it is up to the
	 * script to maintain the state in such a manner
	 * that stopping of the script will not cause problems
	 * @param scr The script to stop
	 */
	public static void stopScript(Script scr)
	{
		// A script that is not running, because it never started or has already finished, is
		// ignored. The same check guards pause and resume.
		if(!scrThreads.containsKey(scr))
			return;
			
		Thread scrThread = (Thread) scrThreads.get(scr);
		// After the thread is stopped its entries are dropped, so the script no longer appears
		// among the running scripts.
		scrThread.stop();
		scriptFinished(scr);
	}
	
	/**
	 * Stops all running scripts
	 */
	public static void stopScripts()
	{
		Enumeration e = scrThreads.keys();
		while(e.hasMoreElements())
		{
			Script scr = (Script) e.nextElement();
			stopScript(scr);
		}
	}
	
	/**
	 * Pauses a running script
	 * @param scr The script to pause
	 */
	public static void pauseScript(Script scr)
	{
		if(!scrThreads.containsKey(scr))
			return;
			
		Thread scrThread = (Thread) scrThreads.get(scr);
		scrThread.suspend();
	}
	
	/**
	 * Pauses all running scripts
	 */
	public static void pauseScripts()
	{
		Enumeration e = scrThreads.keys();
		while(e.hasMoreElements())
		{
			Script scr = (Script) e.nextElement();
			pauseScript(scr);
		}
	}
	
	/**
	 * Resumes a paused script
	 * @param scr The script to resume
	 */
	public static void resumeScript(Script scr)
	{
		if(!scrThreads.containsKey(scr))
			return;
			
		Thread scrThread = (Thread) scrThreads.get(scr);
		scrThread.resume();
	}
	
	/**
	 * Resumes all paused scripts
	 */
	public static void resumeScripts()
	{
		Enumeration e = scrThreads.keys();
		while(e.hasMoreElements())
		{
			Script scr = (Script) e.nextElement();
			resumeScript(scr);
		}
	}
	
	/**
	 * Display all messages from all running scripts
	 */	
	public static void scriptMessages()
	{
		Enumeration e = scrThreads.keys();
		while(e.hasMoreElements())
		{
			Script scr = (Script) e.nextElement();
			// Each script is reported from its own info, whichever thread calls this.
			LadyBugInfo info = getInfo(scr);
			_console.appendTextLine("");
			_console.appendTextLine(new StringBuffer("Script ") .append(scr.getName()).toString());
			_console.appendTextLine(info.getMessages());
			_console.appendTextLine(new StringBuffer("Status: ") .append(info.getStatus()).toString());
			_console.appendTextLine("");
		}
	}
			
	/**
	 * Start logging the incoming information to a file. It will
	 * continue until the run ends (scripts) or the application exits
	 * or finishLogging is called
	 * @param logfile The <code>File</code> to log the information to.
	 * @return Whether logging was started
	 */
	public static boolean startLogging(File logfile)
	{
		// A file that does not exist yet is accepted. Only an existing non-file or an existing
		// unwritable file is rejected here.
		if(logfile.exists() && !logfile.isFile())
		{
			consoleMessage(new StringBuffer(logfile.getPath()) .append(" is not a file").toString());
			return false;
		}
		
		if(logfile.exists() && !logfile.canWrite())
		{
			consoleMessage(new StringBuffer("File ") .append(logfile.getPath()) .append(" is not writable").toString());
			return false;
		}
		
		// Logging is per context, so a script thread opens its own log, separate from the main
		// one.
		LadyBugInfo info = getInfo();
		return info.startLogging(logfile);	
	}
	
	/**
	 * Pause logging that was previously turned on by startLogging
	 */
	
	public static void pauseLogging()
	{
		LadyBugInfo info = getInfo();
		info.pauseLogging();
	}
	
	/**
	 * Resume paused logging
	 */
	public static void resumeLogging()
	{
		LadyBugInfo info = getInfo();
		info.resumeLogging();	
	}
	
	/**
	 * Stop logging and close the log file
	 */
	public static void finishLogging()
	{
		LadyBugInfo info = getInfo();
		info.finishLogging();	
	}
		
	/** 
	 * Sends a status message to the current LadyBug context.
	 * @param msg the message to output.
	 */
	public static void setStatus(String msg)
	{
 	 	setStatus(_console, msg);		
	}
	
	/** 
	 * Sends a status message to the specified <code>Console</code>.
	 * @param msg the message to output.
	 */
	public static void setStatus(Console console, String msg)
	{
		LadyBugInfo info = getInfo();
		
		// See if the message is from the main thread or a script.
		// If from a script, add to queues as appropriate
		if(info.getScript() != null) 
		{
		 	// A script's status is only stored for scriptMessages to show. It goes to the script's
		 	// log with a time stamp, but this branch never writes it to the console.
		 	info.setStatus(msg);
			if(info.isLogging() == true)
			{
				info.getLogFile().println(new StringBuffer(Formatter.formatTime(new Date())) .append(" : " ) .append(msg) .toString());
				info.getLogFile().flush();
			}
		}
		else
		{
			console.setStatus(msg);
		}
	}

	/**
	 * Sends a message to the current LadyBug context. If it is a script,
	 * the message is appropriaely queued.
	 * @param msg the message.
	 */
	public static void message(String msg)
	{
		message(_console, msg);
	}

	/**
	 * Sends a message to the specified <code>Console</code>. Messages from
	 * a script are queued, and are prefixed by the script name on the console
	 * when they are not logged. Logged messages also go to the log file.
	 */
	static void message(Console console, String msg)
	{
		LadyBugInfo info = getInfo();
		
		// See if the message is from the main thread or a script.
		// If from a script, add to queues as appropriate
		if(info.getScript() != null)
		{
			// Script messages are always queued. While the script is logging they go to the log
			// instead of the console. Otherwise they reach the console prefixed with "Script
			// <name>: ".
			info.addMessage(msg);
			if(info.isLogging() == true)
			{
				info.getLogFile().println(msg);
				info.getLogFile().flush();
			}
			else 
			{
				console.appendTextLine(new StringBuffer("Script ") .append(info.getScript().getName()) .append(": ") .append(msg) .toString());
			}
		}
		else
		{
			// Outside scripts, a logged message goes to both the log file and the console.
			if(info.isLogging() == true)
			{
				info.getLogFile().println(msg);
				info.getLogFile().flush();
			}
	
			console.appendTextLine(msg);
		}
	}
	/**
	 * Output a message to the current log file. 
	 * If logging is off, a script's message is dropped and any
	 * other message goes to the console.
	 * @param msg The message to be logged
	 */
	public static void logMessage(String msg)
	{
		logMessage(_console, msg);
	}
	
	/**
	 * Output a message to the current log file.
	 * If logging is off, a script's message is dropped and any
	 * other message goes to the specified <code>Console</code>.
	 */
	public static void logMessage(Console console, String msg)
	{
		LadyBugInfo info = getInfo();
		// See if the message is from the main thread or a script.
		// If from a script, add to queues as appropriate
		if(info.getScript() != null)
		{
			if(info.isLogging() == true)
			{
				info.getLogFile().println(msg);
				info.getLogFile().flush();
			}
		}
		else	
		{
			if(info.isLogging() == true)
			{
				info.getLogFile().println(msg);
				info.getLogFile().flush();
			}
			else
				console.appendTextLine(msg);
		}
	}
	
	/**
	 * Prints a message to the current context's Console.
	 * @param msg The message
	 */
	 public static void consoleMessage(String msg)
	 {
		consoleMessage(_console, msg);
	 }

	/**
	 * Prints a message to the given Console.
	 * Messages from a script are also queued and, if logging
	 * is on, written to the log file.
	 * @param msg The message
	 */
	 public static void consoleMessage(Console console, String msg)
	 {
		LadyBugInfo info = getInfo();
        // See if the message is from the main thread or a script.
		// If from a script, add to queues as appropriate
		if(info.getScript() != null)
		{
			// The message always reaches the console; it is
			// added to the log only if logging is turned on.
			info.addMessage(msg);
			if(info.isLogging() == true)
			{
				info.getLogFile().println(msg);
				info.getLogFile().flush();
			}
			console.appendTextLine(new StringBuffer("Script ") .append(info.getScript().getName()) .append(": ") .append(msg) .toString());
		}
		else
		{
			console.appendTextLine(msg);
		}
	 }
     
	/**
	 * Reports a parser error.
	 * @param msg The error message.
	 */
	public static void parserError(String msg)
	{
		String m = new StringBuffer("Error: ") .append(msg) .toString();
		LadyBugInfo info = getInfo();
		// The count lands in the current thread's info, which load reads to decide whether parsing
		// succeeded.
		info.addError();
		consoleMessage(m);
	}

	/**
	 * Reports a parser warning.
	 * @param msg The warning message.
	 */	
	 public static void parserWarning(String msg)
	 {
		String m = new StringBuffer("Warning: ") .append(msg) .toString();
		LadyBugInfo info = getInfo();
		// Warnings from a script go only to that script's log, if one is open. Elsewhere they
		// reach the console.
		if(info.getScript() != null)
			logMessage(m);
		else
			consoleMessage(m);
	}

	/**
	 * Notification that a script finished processing
	 * @param scr The script that has finished working
	 */
	static void scriptFinished(Script scr)
	{
		consoleMessage(new StringBuffer("Script ") .append(scr.getName()) .append(" finshed").toString());
		// The info must be fetched before the entries below are removed, since getInfo(scr) looks
		// the script up in scrThreads. Callers pass a registered script, because for an unknown
		// one the info is null.
		LadyBugInfo info = getInfo(scr);
		info.finishLogging();
		
		// Both tables are cleared together, so a later getInfo on that thread falls back to the
		// default info.
		Thread scrThread = (Thread) scrThreads.get(scr);
		scrThreads.remove(scr);
		threadInfo.remove(scrThread);
	}

	/**
	 * Retrieve the appropriate <code>LadyBugInfo</code> at the 
	 * executing time
	 * @return The LadyBugInfo object specific to the given thread
	 */
	 private static LadyBugInfo getInfo()
	 {
 	 	// Threads never registered by runScript, such as the main thread, share defInfo.
 	 	Thread thr = Thread.currentThread();
 	 	if(threadInfo.containsKey(thr))
 	 	{
 	 		return (LadyBugInfo) threadInfo.get(thr);
 	 	}
 	 	else 
 	 		return defInfo;
 	 }

	/**
	 * Retrieve the appropriate <code>LadyBugInfo</code> for the given script
	 * requested
	 * @return The LadyBugInfo object specific to the script's thread, or null
	 */
	 private static LadyBugInfo getInfo(Script scr)
	 {
 	 	// Returns null when the script was never started or has already finished.
 	 	if(!scrThreads.containsKey(scr))
 	 		return null;
 	 	
 	 	Thread thr = (Thread) scrThreads.get(scr);
 	 	if(threadInfo.containsKey(thr))
 	 		return (LadyBugInfo) threadInfo.get(thr);
 	 	else
 	 		return null;
 	 }

	/**
 	 * Given a file with possible escaped characters
 	 * (%XX hex escapes, %% for a literal percent) return
 	 * the unescaped file name.
 	 * @param theFile The file whose name is unescaped
 	 */
 	public static String localizeFile(File theFile)
 	{
 		return localizeFile(theFile.getName());
 	}
 	
	/**
 	 * Given a file name with possible escaped characters
 	 * (%XX hex escapes, %% for a literal percent) return
 	 * the unescaped name.
 	 * @param theFile The escaped file name
 	 */
 	public static String localizeFile(String theFile)
 	{
 		// Each %% yields one percent sign and each %XX yields one byte built from its two hex
 		// digits. Text between escapes is copied unchanged. Example: "50%%off" becomes "50%off".
 		String newName = "";
 		int index = theFile.indexOf('%');
 		int lastIndex = 0;
 		
 		while(index >= 0)
 		{
 			if(lastIndex < index)
 			{
 				newName += theFile.substring(lastIndex, index);
 			}
 			
 			if(theFile.startsWith("%%", index))
 			{
 				newName += "%";
 				lastIndex = index + 2;	
 			}
 			else
 			{
	 			// The bytes of consecutive escapes are turned into a string together using the
	 			// platform default charset. A percent sign that starts no escape is copied.
	 			byte[] buffer = new byte[theFile.length()];
	 			int n = 0;
	 			for(lastIndex = index; theFile.substring(lastIndex).matches("(?s)%\\p{XDigit}{2}.*"); lastIndex += 3)
	 				buffer[n++] = (byte) Integer.parseInt(theFile.substring(lastIndex + 1, lastIndex + 3), 16);
 				newName += (n == 0) ? "%" : new String(buffer, 0, n);
 				lastIndex = Math.max(lastIndex, index + 1);
 			}
 			
 			// Stops once the escapes reach the end of the name, so no search starts past the last
 			// character.
 			if(lastIndex >= theFile.length()) break;
 			index = theFile.indexOf('%', lastIndex);
 		}
 		
 		// Copies whatever follows the last escape, and a name without % is returned whole.
 		if(lastIndex < theFile.length())
 		{
 			newName += theFile.substring(lastIndex);
 		}
 	
 		return newName;
 	}
 	
	/**
 	 * Given a file with possible escaped characters
 	 * (%XX hex escapes, %% for a literal percent) return
 	 * the unescaped path.
 	 * @param theFile The file whose path is unescaped
 	 */
 	public static String localizePath(File theFile)
 	{
 		return localizePath(theFile.getPath());
 	}
 	
	/**
 	 * Given a path with possible escaped characters
 	 * (%XX hex escapes, %% for a literal percent) return
 	 * the unescaped path.
 	 * @param thePath The escaped path
 	 */
 	public static String localizePath(String thePath)
 	{
 		fileSep();
 		return localizeFile(thePath);
 	}
 	
	/**
 	 * Returns the filesystem-specific file separator string
 	 * @return the os-specific file separator
 	 */
 	private static synchronized String fileSep()
 	{
 		// The property is read once and cached. The method is synchronized so that concurrent
 		// first calls agree.
 		if(_fileSep == null)
			_fileSep = System.getProperty("file.separator");
		return _fileSep;
 	}
}
