package ladybug.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ladybug.util.SimpleConsole;

/**
 * The script commands that set up a check (scope, limits, solver, order, toggles), show its
 * insides (dump, debug) and route its output (log, message, console, script), each run as a
 * user runs them: a script file given to LadyBug.runScript.
 * The specification is src/test/resources/engine/sets.spec:
 *   A = [ s : set P ]                              2^#P models; one per size of s up to isomorphism
 *   T = [ s, t, u : set P | s <= t  u = t \ s  (s = {} or u = {}) ]
 *   C :: [ s, t : set P | s <= t implies s = t ]   counterexamples: s a proper subset of t
 */
public class ScriptOptionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String LOAD = "load src/test/resources/engine/sets.spec\n";

    /**
     * T with #P = 2: s <= t, u = t \ s, and s = {} or s = t. Up to a permutation of P a model is
     * fixed by the sizes of s and t: s empty and t of size 0, 1 or 2, or s = t of size 1 or 2.
     * Without isomorph elimination there are 4 (s empty) + 3 (s = t, not empty) = 7 models.
     */
    private static final TreeSet T_CLASSES = new TreeSet(Arrays.asList(new String[] {
        "{s=0, t=0, u=0}", "{s=0, t=1, u=1}", "{s=0, t=2, u=2}",
        "{s=1, t=1, u=0}", "{s=2, t=2, u=0}" }));

    private static final Pattern FOUND = Pattern.compile("Found (\\d+) |No models found|No counterexamples found");
    private static final Pattern SET = Pattern.compile("(\\w+) : set P = \\s*\\{([^}]*)\\}");

    private ByteArrayOutputStream buf;

    // ------------------------------------------------------------------ # TYPE N

    @Test
    public void scopeLineBoundsTheNextCheck() throws Exception {
        // Without isomorph elimination A has one model per subset of P: 2, then 8.
        String out = run("scope.script", LOAD + "schema A\nuntoggle Isomorph Elimination\n"
                         + "set LimitSearch all\n# P 1\ncheck\n# P 3\ncheck\n# R 2\n");
        Vector checks = checks(out);
        assertEquals(2, checks.size());
        assertEquals(2, found((String) checks.elementAt(0)));
        assertEquals(8, found((String) checks.elementAt(1)));
        assertTrue(out, out.contains("Type R was not found for script"));
    }

    @Test
    public void scopeChangeReachesEveryTranslatedSolver() throws Exception {
        // A is translated with #P = 2 (4 models); the bound changes while T is chosen, and the
        // cached solver of A must search #P = 3 (8 models) when chosen again.
        String out = run("scope2.script", LOAD + "schema A\nuntoggle Isomorph Elimination\n"
                         + "set LimitSearch all\nset LimitDisplay 0\n# P 2\ncheck\n"
                         + "schema T\n# P 3\nschema A\ncheck\n");
        Vector checks = checks(out);
        assertEquals(4, found((String) checks.elementAt(0)));
        assertEquals(8, found((String) checks.elementAt(1)));
    }

    // ------------------------------------------------------------------ limits

    @Test
    public void limitsStopTheSearchAndTheDisplay() throws Exception {
        // A with #P = 3 and no isomorph elimination has 8 models.
        String out = run("limits.script", LOAD + "schema A\nuntoggle Isomorph Elimination\n# P 3\n"
                         + "set LimitSearch 5\nset LimitDisplay 2\ncheck\n"
                         + "set LimitSearch all\nset LimitDisplay all\ncheck\n"
                         + "set LimitSearch 3\nset LimitDisplay 10\ncheck\n");
        Vector checks = checks(out);
        assertEquals(3, checks.size());
        assertEquals(5, found((String) checks.elementAt(0)));
        assertEquals(2, models((String) checks.elementAt(0)).size());
        assertEquals(8, found((String) checks.elementAt(1)));
        assertEquals(8, models((String) checks.elementAt(1)).size());
        assertEquals(3, found((String) checks.elementAt(2)));
        assertEquals(3, models((String) checks.elementAt(2)).size());
    }

    @Test
    public void limitOnAClaimCountsCounterexamples() throws Exception {
        // C fails for s a proper subset of t: sizes (0,1), (0,2), (1,2) up to isomorphism.
        String out = run("claim.script", LOAD + "claim C\n# P 2\nset LimitSearch 1\ncheck\n"
                         + "set LimitSearch all\ncheck\n");
        Vector checks = checks(out);
        assertEquals(1, found((String) checks.elementAt(0)));
        assertTrue(out, out.contains("Found 1 counterexample\n"));
        TreeSet classes = classes(models((String) checks.elementAt(1)));
        assertEquals(new TreeSet(Arrays.asList(new String[] {
            "{s=0, t=1}", "{s=0, t=2}", "{s=1, t=2}" })), classes);
    }

    @Test
    public void badLimitStopsTheScript() throws Exception {
        // "many" is no number: the command throws and the later lines do not run.
        String out = run("badlimit.script", LOAD + "schema A\nset LimitSearch many\nconsole after\n");
        assertTrue(out, out.contains("Script failed with java.lang.NumberFormatException"));
        assertFalse(out, out.contains("after"));
    }

    // ------------------------------------------------------------------ solver, order

    @Test
    public void solverAndOrderKeepTheModels() throws Exception {
        String out = run("solver.script", LOAD + "schema T\n# P 2\nset LimitSearch all\n"
                         + "set Solver ladybug.selenum.SelEnumSolver\ncheck\n"
                         + "set Order Size Ordering\ncheck\nset Order Opportunity Based\ncheck\n");
        Vector checks = checks(out);
        assertEquals(3, checks.size());
        for (int i = 0; i < 3; i++)
            assertEquals("check " + i, T_CLASSES, classes(models((String) checks.elementAt(i))));
    }

    @Test
    public void newSolverKeepsTogglesAndABadClassKeepsTheOld() throws Exception {
        // Isomorph elimination is off before the solver is replaced: still 7 models. A class
        // that does not exist is reported and the check goes on with the solver in place.
        String out = run("solver2.script", LOAD + "schema T\n# P 2\nset LimitSearch all\n"
                         + "untoggle Isomorph Elimination\nset Solver ladybug.selenum.SelEnumSolver\n"
                         + "check\nset Solver ladybug.NoSuchSolver\ncheck\n");
        Vector checks = checks(out);
        assertEquals(2, checks.size());
        assertEquals(7, found((String) checks.elementAt(0)));
        assertTrue(out, out.contains("ladybug.NoSuchSolver"));
        assertEquals(7, found((String) checks.elementAt(1)));
    }

    // ------------------------------------------------------------------ toggles

    @Test
    public void togglesKeepTheModelsUpToIsomorphism() throws Exception {
        // Each toggle is flipped from its default and back, with a check each way, then all
        // are flipped at once. Each check must find the five classes of T; without isomorph
        // elimination, exactly its 7 models.
        String[] onByDefault = { "Isomorph Elimination", "Bounded Gen", "Short Circuiting",
                                 "Optimize Backtracks", "Derived Vars", "Conseq Closure",
                                 "Optimize Derived" };
        StringBuffer s = new StringBuffer(LOAD + "schema T\n# P 2\nset LimitSearch all\ncheck\n");
        for (int i = 0; i < onByDefault.length; i++) {
            s.append("untoggle ").append(onByDefault[i]).append("\ncheck\n");
            s.append("toggle ").append(onByDefault[i]).append("\ncheck\n");
        }
        s.append("set Normalize true\ncheck\nset Normalize false\ncheck\n");
        s.append("toggle Multiple Rule Closure\ncheck\nuntoggle Multiple Rule Closure\ncheck\n");
        for (int i = 0; i < onByDefault.length; i++)
            s.append("untoggle ").append(onByDefault[i]).append("\n");
        s.append("set Normalize true\ntoggle Multiple Rule Closure\ncheck\n");
        // Checks 1 (isomorph elimination just switched off) and the last one run without it.
        int last = 1 + 2 * onByDefault.length + 4;
        Vector isoOff = new Vector();
        isoOff.add(Integer.valueOf(1));
        isoOff.add(Integer.valueOf(last));

        Vector checks = checks(run("toggles.script", s.toString()));
        assertEquals(last + 1, checks.size());
        StringBuffer wrong = new StringBuffer();
        for (int i = 0; i < checks.size(); i++) {
            String c = (String) checks.elementAt(i);
            if (!T_CLASSES.equals(classes(models(c))))
                wrong.append("check ").append(i).append(": ").append(classes(models(c))).append('\n');
            if (isoOff.contains(Integer.valueOf(i)) && found(c) != 7)
                wrong.append("check ").append(i).append(": found ").append(found(c)).append('\n');
        }
        assertEquals("", wrong.toString());
    }

    @Test
    public void derivedVarsToggleDecidesWhatIsEnumerated() throws Exception {
        // u = t \ s defines u: derived (not enumerated) when "Derived Vars" is on.
        String out = run("derived.script", LOAD + "schema T\n# P 2\nconsole @@on\n"
                         + "dump Display Enum Vars\nuntoggle Derived Vars\nconsole @@off\n"
                         + "dump Display Enum Vars\n");
        String on = between(out, "@@on", "@@off");
        String off = between(out, "@@off", "Script derived.script fin");
        assertTrue(on, on.contains("s : set P") && on.contains("t : set P"));
        assertFalse(on, on.contains("u : set P"));
        assertTrue(off, off.contains("u : set P"));
    }

    // ------------------------------------------------------------------ dump

    @Test
    public void everyDumpShowsItsContent() throws Exception {
        // Expected text, from T with #P = 2 (normal form: two clauses, one with s = {} and one
        // with u = {}; u derived from t \ s; s and t enumerated).
        String[][] dumps = {
            { "Display Specification", "A = [", "T = [", "C ::" },
            { "Display Clauses", "s = {}", "u = {}", " or " },
            { "Display Schema", "T = [", "u = t \\ s" },
            { "Display Translation", "s : set P", "t : set P", "s <= t" },
            { "Display Enum Vars", "s : set P", "t : set P" },
            { "Display Derived Vars", "u", "t \\ s" },
            { "Display Scope", "#P = 2" },
            { "Display Facts", "s <= t", "u = t \\ s" },
            { "Display Generators Chosen", "s : set P", "t : set P" },
            { "Display BoundedGen Bounds" },
            { "Display Terms Computed", "t \\ s" },
            { "Display Computations", "t \\ s" },
            { "Display Tests", "s <= t", "s = {}" },
            { "Display Num Values", "s : set P", "t : set P" },
            { "Display Nothing", "Display Nothing" } };
        StringBuffer s = new StringBuffer(LOAD + "schema T\n# P 2\n");
        for (int i = 0; i < dumps.length; i++)
            s.append("console @@").append(i).append("\ndump ").append(dumps[i][0]).append('\n');
        s.append("console @@").append(dumps.length).append('\n');
        String out = run("dump.script", s.toString());

        StringBuffer wrong = new StringBuffer();
        for (int i = 0; i < dumps.length; i++) {
            String d = between(out, "@@" + i + "\n", "@@" + (i + 1) + "\n")
                .replaceAll("Script dump.script: ", "").replaceAll("Script dump.script", "");
            boolean ok = d.trim().length() > 0 && !d.contains("null");
            for (int j = 1; j < dumps[i].length; j++)
                ok = ok && d.contains(dumps[i][j]);
            if (!ok)
                wrong.append(dumps[i][0]).append(": [").append(d).append("]\n");
        }
        assertEquals("", wrong.toString());
        assertFalse(out.contains("Unknown dump option Display Scope"));
    }

    // ------------------------------------------------------------------ debug

    @Test
    public void debugTracesTheNextCheckAndNodebugStopsIt() throws Exception {
        // After a plain check, each trace is switched on for one check and off for the next.
        // The traced check must log more lines than the plain one, the next one as many.
        String[] names = { "Debug Facts", "Debug Conseq Closure", "Debug Derived Vars",
                           "Debug cases", "Debug values", "Debug computations", "Debug tests",
                           "Debug timings", "Debug ordering", "Debug coloring" };
        StringBuffer wrong = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            File log = new File(tmp.getRoot(), "debug" + i + ".log");
            String out = run("debug" + i + ".script", LOAD + "schema T\n# P 2\nset LimitDisplay 0\n"
                             + "log " + log.getPath() + "\ncheck\nmessage @@on\ndebug " + names[i]
                             + "\ncheck\nmessage @@off\nnodebug " + names[i] + "\ncheck\n"
                             + "message @@end\n");
            assertFalse(out, out.contains("Unknown debug option"));
            String text = new String(Files.readAllBytes(log.toPath()));
            int plain = lines(between(text, "\n", "@@on"));
            int traced = lines(between(text, "@@on", "@@off"));
            int after = lines(between(text, "@@off", "@@end"));
            if (traced <= plain || after != plain)
                wrong.append(names[i]).append(": ").append(plain).append(", ").append(traced)
                    .append(", ").append(after).append(" lines\n");
        }
        assertEquals("", wrong.toString());
    }

    @Test
    public void unknownDebugNameSaysSo() throws Exception {
        String out = run("nodebug.script", LOAD + "schema T\ndebug Debug everything\n");
        assertTrue(out, out.contains("Debug everything"));
    }

    // ------------------------------------------------------------------ log, message, console

    @Test
    public void logMessageAndConsoleGoWhereTheySay() throws Exception {
        // Before log, message is dropped; after it, message and the check's output go to the
        // log only, console lines to both.
        File log = new File(tmp.getRoot(), "out.log");
        String out = run("log.script", "console first\nmessage dropped\nlog " + log.getPath()
                         + "\nmessage logged\nconsole both\n" + LOAD + "schema A\n# P 1\ncheck\n");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(out, out.contains("Script log.script: first"));
        assertTrue(out, out.contains("Script log.script: both"));
        assertFalse(out, out.contains("dropped") || out.contains("logged") || out.contains("Found"));
        assertTrue(text, text.contains("logged") && text.contains("both"));
        assertFalse(text, text.contains("dropped") || text.contains("first"));
        // A with #P = 1: s = {} and s = {P0}.
        assertTrue(text, text.contains("Found 2 models"));
    }

    // ------------------------------------------------------------------ script FILE

    @Test
    public void sourcedScriptUsesTheSameSolver() throws Exception {
        // The inner check runs on the outer script's solver: isomorph elimination is off
        // there, so A with #P = 2 gives all 4 subsets (3 with elimination on).
        File inner = write("inner.script", "console inner\ncheck\n");
        String out = run("outer.script", LOAD + "schema A\n# P 2\nuntoggle Isomorph Elimination\n"
                         + "script " + inner.getPath() + "\nconsole outer\n");
        assertTrue(out, out.contains("inner"));
        assertEquals(4, found(out));
        assertTrue(out, out.indexOf("Found 4") < out.indexOf("Script outer.script: outer"));
    }

    @Test
    public void illegalLineRejectsTheWholeScript() throws Exception {
        String out = run("bad.script", "console first\nfrobnicate\n" + LOAD);
        assertTrue(out, out.contains("Illegal line in script: frobnicate"));
        assertFalse(out, out.contains("first"));

        // A bad sourced script runs none of its lines; its caller goes on.
        File inner = write("badinner.script", "console inner\nfrobnicate\n");
        out = run("caller.script", "script " + inner.getPath() + "\nconsole caller\n");
        assertTrue(out, out.contains("Illegal line in script: frobnicate"));
        assertFalse(out, out.contains(": inner"));
        assertTrue(out, out.contains("Script caller.script: caller"));

        // A scope line without a numeric bound, or a set line without a value, is illegal too.
        String[] bad = { "# P", "# P many", "set LimitSearch" };
        for (int i = 0; i < bad.length; i++) {
            out = run("bad" + i + ".script", "console first\n" + bad[i] + "\n");
            assertTrue(out, out.contains("Illegal line in script: " + bad[i]));
            assertFalse(out, out.contains("first"));
        }
    }

    // ------------------------------------------------------------------ helpers

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** Runs a script as LadyBug -script does and returns the console output once it finishes. */
    private String run(String name, String text) throws Exception {
        File f = write(name, text);
        LadyBug.init();
        buf = new ByteArrayOutputStream();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(buf, true)));
        LadyBug.runScript(new Script(f));
        // The script's last line on the console is "Script NAME finshed".
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            String out = buf.toString();
            if (out.contains("Script " + name + " fin"))
                return out;
            Thread.sleep(10);
        }
        fail("Script " + name + " did not finish: " + buf.toString());
        return null;
    }

    /** The output of each check, up to and including its "Found" or "No ... found" line. */
    private static Vector checks(String out) {
        Vector v = new Vector();
        Matcher m = FOUND.matcher(out);
        int start = 0;
        while (m.find()) {
            v.add(out.substring(start, m.end()));
            start = m.end();
        }
        return v;
    }

    /** The number in a check's "Found N" line, 0 for "No ... found". */
    private static int found(String check) {
        Matcher m = FOUND.matcher(check);
        assertTrue(check, m.find());
        return (m.group(1) == null) ? 0 : Integer.parseInt(m.group(1));
    }

    /** The models displayed in a check, each as the sizes of its sets ("{s=0, t=1}"). */
    private static Vector models(String check) {
        Vector v = new Vector();
        String[] parts = check.split("(Model|Counterexample) \\d+:");
        for (int i = 1; i < parts.length; i++) {
            TreeMap sizes = new TreeMap();
            Matcher m = SET.matcher(parts[i]);
            while (m.find()) {
                String elems = m.group(2).trim();
                sizes.put(m.group(1), Integer.valueOf(elems.length() == 0 ? 0 : elems.split(",").length));
            }
            v.add(sizes.toString());
        }
        return v;
    }

    private static TreeSet classes(Vector models) {
        return new TreeSet(models);
    }

    private static String between(String text, String from, String to) {
        int i = text.indexOf(from);
        assertTrue(text, i >= 0);
        int j = text.indexOf(to, i + from.length());
        assertTrue(text, j >= 0);
        return text.substring(i + from.length(), j);
    }

    /** The non-blank lines of a log part, less those stamped with a time (status lines). */
    private static int lines(String text) {
        int n = 0;
        String[] ls = text.split("\n");
        for (int i = 0; i < ls.length; i++)
            if (ls[i].trim().length() > 0 && !ls[i].matches("\\d+:\\d\\d:\\d\\d.*"))
                n++;
        return n;
    }
}
