package ladybug.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ladybug.parse.Schema;
import ladybug.util.Console;
import ladybug.util.ProgressorObserver;
import ladybug.util.SimpleConsole;

/**
 * The static LadyBug API as a library user calls it from his own thread: loading and finding,
 * logging and messages, scripts in threads of their own, and file name unescaping.
 * The specification is src/test/resources/engine/sets.spec (schemas A, T and claim C over [P]).
 */
public class LadyBugApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final File SPEC = new File("src/test/resources/engine/sets.spec");

    private ByteArrayOutputStream buf;

    @Before
    public void setUp() {
        LadyBug.init();
        buf = new ByteArrayOutputStream();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(buf, true)));
    }

    @Test
    public void loadFindAndCheckThroughTheApi() {
        assertTrue(LadyBug.load(SPEC));
        assertNotNull(LadyBug.getSpec());
        Schema a = LadyBug.findSchema("A");
        assertEquals("A", a.getName());
        assertNull(LadyBug.findSchema("Nope"));
        assertNull(LadyBug.findSolver("Nope", null));
        // One solver a schema, whichever way it is asked for.
        SchemaSolver ss = LadyBug.findSolver("A", null);
        assertSame(ss, LadyBug.findSolver(a));
        // The default scope of P is 3; without isomorph elimination A has 2^3 = 8 models.
        ss.setToggleOption("Isomorph Elimination", false);
        ss.startSolver(true);
        assertTrue(buf.toString(), buf.toString().contains("Found 8 models"));
    }

    @Test
    public void failedLoadLeavesNoSpecification() throws Exception {
        assertTrue(LadyBug.load(SPEC));
        File missing = new File(tmp.getRoot(), "missing.spec");
        assertFalse(LadyBug.load(missing));
        assertTrue(buf.toString().contains("File " + missing.getPath() + " does not exist"));
        assertNull(LadyBug.getSpec());
        assertNull(LadyBug.findSchema("A"));

        // "s" is declared nowhere: an error, reported as such.
        File bad = write("bad.spec", "[P]\nB = [ t : set P | s = t ]\n");
        assertFalse(LadyBug.load(bad));
        assertTrue(buf.toString(), buf.toString().contains("Error: "));
    }

    @Test
    public void loggingRoutesMessages() throws Exception {
        File log = new File(tmp.getRoot(), "api.log");
        LadyBug.logMessage("unlogged");
        assertTrue(LadyBug.startLogging(log));
        LadyBug.logMessage("l1");
        LadyBug.message("m1");
        LadyBug.consoleMessage("c1");
        LadyBug.pauseLogging();
        LadyBug.logMessage("p1");
        LadyBug.resumeLogging();
        LadyBug.logMessage("l2");
        LadyBug.finishLogging();
        LadyBug.resumeLogging();
        LadyBug.logMessage("f1");
        // Outside scripts: logMessage goes to the log when logging, else to the console;
        // message goes to the console and, when logging, the log; consoleMessage to the console.
        assertEquals("unlogged\nm1\nc1\np1\nf1\n", buf.toString());
        assertEquals("l1\nm1\nl2\n", new String(Files.readAllBytes(log.toPath())));

        assertFalse(LadyBug.startLogging(tmp.getRoot()));
        assertTrue(buf.toString().contains(tmp.getRoot().getPath() + " is not a file"));
    }

    @Test
    public void scriptRunsWithItsOwnSpecification() throws Exception {
        // The script loads its own specification; the caller's stays as it was.
        assertTrue(LadyBug.load(SPEC));
        File other = write("other.spec", "[Q]\nZ = [ q : set Q ]\n");
        File scr = write("own.script", "load " + other.getPath() + "\nschema Z\nconsole hi\n");
        LadyBug.runScript(new Script(scr));
        waitFor("Script own.script fin");
        assertTrue(buf.toString(), buf.toString().contains("Script own.script: hi"));
        assertFalse(buf.toString(), buf.toString().contains("could not find"));
        assertNotNull(LadyBug.findSchema("A"));
        assertNull(LadyBug.findSchema("Z"));
    }

    @Test
    public void scriptThreadPausesResumesAndStops() throws Exception {
        // A console that never blocks: a paused script may hold no lock the test needs.
        final ConcurrentLinkedQueue lines = new ConcurrentLinkedQueue();
        LadyBug.setConsole(new Console() {
            public void setText(String t) { lines.add(t); }
            public void appendText(String t) { lines.add(t); }
            public void appendTextLine(String t) { lines.add(t); }
            public int stringLength(String t) { return t.length(); }
            public String fillerString(String t, int n) { return t; }
            public void setStatus(String t) { lines.add(t); }
        });
        // 2^20 models, each displayed: a check that prints for a long time.
        File scr = write("long.script", "console hello\nload " + SPEC.getPath() + "\nschema A\n"
                         + "untoggle Isomorph Elimination\n# P 20\nset LimitSearch all\n"
                         + "set LimitDisplay all\ncheck\n");
        Script s = new Script(scr);
        LadyBug.runScript(s);
        for (int i = 0; i < 3000 && lines.size() < 100; i++)
            Thread.sleep(10);

        LadyBug.scriptMessages();
        assertTrue(contains(lines, "Script long.script"));
        assertTrue(contains(lines, "hello"));
        assertTrue(contains(lines, "Status: Checking A"));

        LadyBug.pauseScript(s);
        Thread.sleep(200);
        int n1 = lines.size();
        Thread.sleep(500);
        assertEquals("paused", n1, lines.size());

        LadyBug.resumeScript(s);
        Thread.sleep(300);
        assertTrue("resumed", lines.size() > n1);

        LadyBug.stopScript(s);
        Thread.sleep(300);
        int n2 = lines.size();
        Thread.sleep(500);
        assertEquals("stopped", n2, lines.size());
        // A stopped script is no longer running: it has no messages to show.
        lines.clear();
        LadyBug.scriptMessages();
        assertFalse(contains(lines, "Script long.script"));
    }

    @Test
    public void observerFollowsTheTranslatorAndTheSolver() throws Exception {
        assertTrue(LadyBug.load(SPEC));
        final SchemaSolver ss = LadyBug.findSolver("A", null);
        final StringBuffer seen = new StringBuffer();
        // Each event after a start must name the progressor that started last.
        ss.setProgressorObserver(new ProgressorObserver() {
            Progressor cur;
            public void progressorStarted(Progressor p) {
                cur = p;
                seen.append(p instanceof Translator ? "translator" : p instanceof Solver ? "solver" : "facts")
                    .append(" started, ");
                // The translator is paused and resumed as the window's Schema menu does.
                try {
                    if (p instanceof Translator) {
                        ss.currentSolver().haltTranslator();
                        ss.currentSolver().resumeTranslator();
                    }
                } catch (SolverNotReady e) {
                    seen.append(e.getMessage());
                }
            }
            public void progressorPaused(Progressor p) { seen.append(p == cur ? "paused, " : "other paused, "); }
            public void progressorResumed(Progressor p) { seen.append(p == cur ? "resumed, " : "other resumed, "); }
            public void progressorStopped(Progressor p) { seen.append(p == cur ? "stopped, " : "other stopped, "); }
            public void progressorFinished() { seen.append("finished"); }
        });
        ss.startSolver(false);
        for (int i = 0; i < 3000 && !seen.toString().endsWith("finished"); i++)
            Thread.sleep(10);
        assertEquals("facts started, stopped, translator started, paused, resumed, stopped, "
                     + "solver started, stopped, finished", seen.toString());
    }

    @Test
    public void localizeUnescapesNamesAndPaths() {
        // %XX is the byte 0xXX, %% a percent sign; the rest is copied.
        assertEquals("a b%c", LadyBug.localizeFile("a%20b%%c"));
        assertEquals("AB", LadyBug.localizeFile("%41%42"));
        assertEquals("50%", LadyBug.localizeFile("50%%"));
        assertEquals("plain", LadyBug.localizeFile("plain"));
        // For a File, localizeFile takes its name and localizePath its whole path.
        File f = new File("x%41" + File.separator + "y%42");
        assertEquals("yB", LadyBug.localizeFile(f));
        assertEquals("xA" + File.separator + "yB", LadyBug.localizePath(f));
    }

    // ------------------------------------------------------------------ helpers

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private void waitFor(String text) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (buf.toString().contains(text))
                return;
            Thread.sleep(10);
        }
        fail("No " + text + " in " + buf.toString());
    }

    private static boolean contains(ConcurrentLinkedQueue lines, String text) {
        Iterator i = lines.iterator();
        while (i.hasNext())
            if (((String) i.next()).contains(text))
                return true;
        return false;
    }
}
