package ladybug.selenum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ladybug.engine.LadyBug;
import ladybug.engine.Script;
import ladybug.util.SimpleConsole;

/**
 * Runs a script as "LadyBug -script FILE" does (LadyBug.runScript, in the script's own thread)
 * and hands back what it printed on the console.
 */
class ScriptRun {

    /** Script lines that make a check count every model: no isomorph elimination, no limits. */
    static final String COUNT_ALL = "untoggle Isomorph Elimination\nset LimitSearch all\n"
        + "set LimitDisplay 0\n";

    /** The same with isomorph elimination left on (the default). */
    static final String COUNT_CLASSES = "set LimitSearch all\nset LimitDisplay 0\n";

    private static final Pattern FOUND = Pattern.compile(
        "(?:Found (\\d+) (?:model|counterexample)s?\\b)|(No models found)|(No counterexamples found)");

    /** Runs the script file and returns the console output once the script has finished. */
    static String run(File script) throws InterruptedException {
        LadyBug.init();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(buf, true)));
        final CountDownLatch done = new CountDownLatch(1);
        Script scr = new Script(script) {
            public void run() {
                try {
                    super.run();
                } finally {
                    done.countDown();
                }
            }
        };
        LadyBug.runScript(scr);
        if (!done.await(60, TimeUnit.SECONDS))
            fail("script did not finish");
        return buf.toString();
    }

    /** Writes spec and a script ("load SPEC" then lines) to dir, runs it, returns the output. */
    static String run(File dir, String spec, String lines) throws IOException, InterruptedException {
        File specFile = new File(dir, "t.spec");
        write(specFile, spec);
        File scriptFile = new File(dir, "t.script");
        write(scriptFile, "load " + specFile.getAbsolutePath() + "\n" + lines);
        return run(scriptFile);
    }

    /**
     * Checks each schema in turn with the given option lines, after the scope lines (which need
     * a chosen schema) and returns the model counts reported.
     */
    static int[] counts(File dir, String spec, String scope, String options, String[] schemas)
        throws IOException, InterruptedException {
        StringBuffer sb = new StringBuffer("schema " + schemas[0] + "\n" + scope);
        for (int i = 0; i < schemas.length; i++)
            sb.append("schema ").append(schemas[i]).append("\n").append(options).append("check\n");
        String out = run(dir, spec, sb.toString());
        int[] n = counts(out);
        assertTrue("one count per schema in:\n" + out, n.length == schemas.length);
        return n;
    }

    /** The number of models (or counterexamples) of each check reported in out, in order. */
    static int[] counts(String out) {
        Vector v = new Vector();
        Matcher m = FOUND.matcher(out);
        while (m.find())
            v.addElement(Integer.valueOf(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))));
        int[] n = new int[v.size()];
        for (int i = 0; i < n.length; i++)
            n[i] = ((Integer) v.elementAt(i)).intValue();
        return n;
    }

    /** Compares the model counts whole, so that a failure shows every count. */
    static void assertCounts(int[] expected, int[] actual) {
        assertEquals(Arrays.toString(expected), Arrays.toString(actual));
    }

    /** The case counts of each "Checked N cases" line in out, in order. */
    static int[] cases(String out) {
        Vector v = new Vector();
        Matcher m = Pattern.compile("Checked (\\d+) cases").matcher(out);
        while (m.find())
            v.addElement(Integer.valueOf(m.group(1)));
        int[] n = new int[v.size()];
        for (int i = 0; i < n.length; i++)
            n[i] = ((Integer) v.elementAt(i)).intValue();
        return n;
    }

    static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
