/*
 * Reads a script file of one-line commands into a list of command objects when constructed, then
 * runs them in order. The command classes are inner classes that share the enclosing solver field:
 * a schema or claim line chooses the solver that later check, dump, debug, scope and option
 * commands act on. run executes a top-level script and then tells LadyBug it has finished.
 * solverRun executes a sourced script with the caller's solver and clears the field afterwards. In
 * both, the first command that throws stops the rest.
 */
package ladybug.engine;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

import ladybug.parse.GivenType;
import ladybug.parse.ParseError;
import ladybug.parse.Schema;
import ladybug.parse.Specification;

public
class Script implements Runnable {

    /**
     * A list of commands.
     */
    private
    Vector commands;

    /**
     * The solver that commands act on; null until a schema line or solverRun sets it.
     */
    protected
    SchemaSolver solver;

    private
    File file;

    public
    Script(File scriptFile)
    {
        // commands is created before the file checks, so a missing, non-file or unreadable path
        // leaves an empty script whose run does nothing but report completion.
        commands = new Vector();
        file = scriptFile;

        if (!scriptFile.exists()) {
            LadyBug.consoleMessage("Script " +
                file.getPath() + " does not exist");
            return;
        }

        if (!scriptFile.isFile()) {
            LadyBug.consoleMessage(file.getPath() + " is not a file");
            return;
        }

        if (!scriptFile.canRead()) {
            LadyBug.consoleMessage("Script " +
                file.getPath() + " is not readable");
            return;
        }
        
        // try-with-resources closes the reader whether parsing returns or throws.
        try (LineNumberReader rdr =
                 new LineNumberReader(new FileReader(scriptFile))) {
            // Parsing stops at the first illegal line or read error, and all commands read so far
            // are discarded. A script therefore runs in full or not at all.
            if (!parse(rdr))
                commands = new Vector();
        }
        catch (IOException ioe) {
            // A read error also throws away any commands parsed before it.
            commands = new Vector();
            LadyBug.consoleMessage("Error in reading script file");
            LadyBug.consoleMessage(ioe.toString());
        }
    }

    public
    String getName()
    {
        return file.getName();
    }

    public
    File getFile()
    {
        return file;
    }

    private
    boolean parse(LineNumberReader rdr)
        throws IOException
    {
        // Lines are tested against the command prefixes in order and the first match wins; each
        // prefix includes its trailing space, so the argument is simply the substring after it,
        // while check must match the whole line.
        while (rdr.ready()) {
            String line = rdr.readLine();
            // Comment and blank lines add no command.
            if (line.startsWith("//") || line.equals(""))
                ;
            else if (line.startsWith("log ")) {
                commands.addElement(new LogCommand(line.substring(4)));
            }
            else if (line.startsWith("load ")) {
                commands.addElement(new LoadCommand(line.substring(5)));
            }
            else if (line.startsWith("script ")) {
                // The sourced script's file is read and parsed now, while this line is parsed, not
                // when the command runs.
                commands.addElement(new SourceCommand(line.substring(7)));
            }
            else if (line.equals("check")) {
                commands.addElement(new CheckCommand());
            }
            else if (line.startsWith("schema ")) {
                // schema and claim lines build the same command; both select a schema by name.
                commands.addElement(new SchemaCommand(line.substring(7)));
            }
            else if (line.startsWith("claim ")) {
                commands.addElement(new SchemaCommand(line.substring(6)));
            }
            else if (line.startsWith("message ")) {
                // message goes to the log and console goes to the console, as chosen by the
                // boolean flag.
                commands.addElement(new MsgCommand(line.substring(8), false));
            }
            else if (line.startsWith("console ")) {
                commands.addElement(new MsgCommand(line.substring(8), true));
            }
            else if (line.startsWith("console ")) {
                commands.addElement(new MsgCommand(line.substring(8), true));
            }
            else if (line.startsWith("dump ")) {
                commands.addElement(new DumpCommand(line.substring(5)));
            }
            else if (line.startsWith("debug ")) {
                // debug and nodebug both name an option and differ only in the value passed on.
                commands.addElement(new DebugCommand(line.substring(6), true));
            }
            else if (line.startsWith("nodebug ")) {
                commands.addElement(new DebugCommand(line.substring(8), false));
            }
            else if (line.matches("# *[^ ]+ [+-]?\\d{1,9}")) {
                // Syntax is "#", optional spaces, a type name, one space, then an integer; other
                // lines starting with "#" are illegal. For example, "# T 4" gives start 2, end 3,
                // name "T" and bound 4.
                int start = 1;
                while (start < line.length() && line.charAt(start) == ' ')
                    start++;
                int end = start + 1;
                while (end < line.length() && line.charAt(end) != ' ')
                    end++;
                // parseInt accepts the optional sign, and the pattern's limit of 1 to 9 digits
                // keeps the number inside int range.
                commands.addElement(new ScopeCommand(line.substring(start, end),
                    Integer.parseInt(line.substring(end + 1))));
            }
            else if (line.matches("set .[^ ]* .*")) {
                // Syntax is "set NAME VALUE": the name runs from index 4 to the next space, and
                // the value is everything after that space; a line without it is illegal. For
                // example, "set Order X" gives "Order" and "X".
                int start = 4;
                int end = start + 1;
                while (end < line.length() && line.charAt(end) != ' ')
                    end++;
                commands.addElement(new OptionCommand(
                          line.substring(start, end),
                          line.substring(end + 1)));
            }
            else if (line.startsWith("toggle ")) {
                // toggle and untoggle are shorthand for set NAME true and set NAME false.
                commands.addElement(new OptionCommand(line.substring(7),
                                                      "true"));
            }
            else if (line.startsWith("untoggle ")) {
                commands.addElement(new OptionCommand(line.substring(9),
                                                      "false"));
            }
            else {
                // Reports the offending line; returning false makes the constructor discard all
                // commands.
                LadyBug.consoleMessage("Illegal line in script: " + line);
                return false;
            }
        }
        return true;
    }

    public
    void run()
    {
        // Commands run in file order; an exception prints its stack trace and skips the remaining
        // commands, but scriptFinished is still called.
        Enumeration e = commands.elements();
        while (e.hasMoreElements()) {
            ScriptCommand sc = (ScriptCommand) e.nextElement();
            try {
                sc.execute();
            }
            catch (Exception ex) {
                LadyBug.consoleMessage("Script failed with " + ex.toString());
                ex.printStackTrace(System.err);
                break;
            }
        }
        LadyBug.scriptFinished(this);
    }

    /**
     * Runs the commands like run, but with the given solver, as for
     * scripts sourced from another script.
     */
    void solverRun(SchemaSolver solver)
    {
        // Installs the caller's solver; a schema line inside the sourced script replaces only this
        // script's field, and the caller keeps its own reference.
        this.solver = solver;
        Enumeration e = commands.elements();
        while (e.hasMoreElements()) {
            ScriptCommand sc = (ScriptCommand) e.nextElement();
            try {
                sc.execute();
            }
            catch (Exception ex) {
                LadyBug.consoleMessage("Script " + getName() +
                                       "failed with " + ex.toString());
                ex.printStackTrace(System.err);
                break;
            }
        }
        // Cleared so this script does not hold the solver after the sourced run.
        this.solver = null;
    }

    /**
     * execute reads the enclosing script's solver when it runs, not when the command is built, so
     * it sees whatever the latest schema line or solverRun set.
     */
    private abstract
    class ScriptCommand {

        public abstract
        void execute() throws Exception;

    }

    private 
    class LogCommand extends ScriptCommand {
        private
        File _file;

        public
        LogCommand(File file)
        {
            _file = file;
        }
        /**
         * The name is turned into a File as written, so a relative path resolves against the
         * working directory.
         */
        public
        LogCommand(String fname)
        {
            _file = new File(fname);
        }

        public
        void execute() throws Exception
        {
            LadyBug.startLogging(_file);
        }

    }

    private 
    class LoadCommand extends ScriptCommand {
        private 
        File _file;

        public
        LoadCommand(File file)
        {
            _file = file;
        }
        public
        LoadCommand(String fname)
        {
            _file = new File(fname);
        }

        public
        void execute() throws Exception
        {
            // A null spec after loading is treated as a failed parse; throwing ParseError stops
            // the rest of the script.
            LadyBug.load(_file);
            if (LadyBug.getSpec() == null)
                throw new ParseError("Parse failed");
        }
    }

    private
    class SourceCommand extends ScriptCommand {
        private
        Script _scr;
        private
        String _fname;

        public SourceCommand(File file)
        {
            _fname = file.getName();
            _scr = new Script(file);
        }
        public SourceCommand(String fname)
        {
            _fname = fname;
            _scr = new Script(new File(fname));
        }

        public
        void execute() throws Exception
        {
            // Passes the current solver, so the sourced script works on whatever schema this
            // script has selected.
            _scr.solverRun(solver);
        }

    }

    private
    class MsgCommand extends ScriptCommand {
        // if this message is a console message or normal message
        private
        boolean isConsole;

        private
        String _msg;

        public
        MsgCommand(String msg, boolean consoleMessage)
        {
            _msg = msg;
            isConsole = consoleMessage;
        }

        public
        void execute() throws Exception
        {
            // Console messages and log messages take separate LadyBug outputs.
            if (isConsole)
                LadyBug.consoleMessage(_msg);
            else
                LadyBug.logMessage(_msg);
        }
    }

    private
    class DumpCommand extends ScriptCommand {
        private
        String _comm;

        public
        DumpCommand(String comm)
        {
            _comm = comm;
        }

        public
        void execute() throws Exception
        {
            // The rest of the dump line goes to the solver unchanged.
            solver.dumpValue(_comm);
        }
    }

    private
    class DebugCommand extends ScriptCommand {
        private 
        String _opt;

        private
        boolean _val;

        public
        DebugCommand(String opt, boolean value)
        {
            _opt = opt;
            _val = value;
        }

        public 
        void execute() throws Exception
        {
            // Turns the named debug option on or off for the current solver.
            solver.setDebug(_opt, _val);
        }
    }
        

    private
    class CheckCommand extends ScriptCommand {
        public
        CheckCommand()
        {
        }

        public
        void execute() throws Exception
        {
            // Starts the solver chosen by the last schema line, passing true.
            solver.startSolver(true);
        }
    }

    private
    class SchemaCommand extends ScriptCommand {
        private
        String _name;

        public
        SchemaCommand(String name)
        {
            _name = name;
        }

        public
        void execute() throws Exception
        {
            // Any earlier solver is finished before another is chosen, so one script holds at most
            // one solver; if no spec is loaded or the name is not found, solver is left null.
            if (solver != null) {
                LadyBug.solverFinished(solver);
                solver = null;
            }

            Specification spec = LadyBug.getSpec();
            if (spec == null)
                return;
            Enumeration e = spec.schemas();
            while (e.hasMoreElements()) {
                Schema s = (Schema) e.nextElement();
                // The first schema whose name matches wins.
                if (s.getName().equals(_name)) {
                    solver = LadyBug.findSolver(s);
                    return;
                }
            }

            LadyBug.consoleMessage("Script could not find schema " +
                                   _name);
        }
    }

    private
    class ScopeCommand extends ScriptCommand {
        private
        String _tname;

        private
        int _bound;

        public
        ScopeCommand(String tname, int bound)
        {
            _bound = bound;
            _tname = tname;
        }

        public
        void execute() throws Exception
        {
            Specification spec = LadyBug.getSpec();
            if (spec == null)
                return;
            Scope scope = solver.getScope();
            Enumeration e = spec.types();
            
            while (e.hasMoreElements()) {
                GivenType t = (GivenType) e.nextElement();
                if (t.getName().equals(_tname)) {
                    // setBound may ignore a bound outside the type's allowed range; scopeChanged
                    // is still called afterwards either way.
                    scope.setBound(t, _bound);
                    LadyBug.scopeChanged(t);
                    return;
                }
            }

            // An unknown type name is only reported; no exception is thrown, so the script goes
            // on.
            LadyBug.consoleMessage("Type " + _tname + " was not found " +
                                   "for script");
        }
        
    }

    private
    class OptionCommand extends ScriptCommand {
        private
        String _option;

        private
        String _value;

        public
        OptionCommand(String option, String value)
        {
            _option = option;
            _value = value;
        }

        public
        void execute() throws Exception
        {
            // Four option names take values; any other name is a toggle that is on when the value
            // starts with t or T, such as true or T, and off otherwise, such as false or yes.
            if (_option.equals("Solver")) {
                solver.setSolverClass(_value);
            }
            else if (_option.equals("Order")) {
                solver.setOrderClass(_value);
            }
            else if (_option.equals("LimitSearch")) {
                // all removes the limit; any other value must parse as an int, or the
                // NumberFormatException stops the script.
                if (_value.equals("all"))
                    solver.setUnlimitedModelsWanted(true);
                else
                    solver.setNumModelsWanted(Integer.parseInt(_value));
            }
            else if (_option.equals("LimitDisplay")) {
                if (_value.equals("all"))
                    solver.setUnlimitedModelsToDisplay(true);
                else
                    solver.setNumModelsToDisplay(Integer.parseInt(_value));
            }
            else {
                boolean useIt = _value.startsWith("t") ||
                                _value.startsWith("T");
                solver.setToggleOption(_option, useIt);
            }
        }
    }

}
