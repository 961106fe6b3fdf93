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
import java.util.Collections;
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

    /** Script lines that show every model. */
    static final String SHOW_ALL = "set LimitDisplay all\n";

    private static final Pattern ELEM = Pattern.compile("[A-Z]\\d+");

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

    /**
     * The isomorphism classes of the models printed in out, sorted: each model as its least text
     * over the renamings of the elements of each type (T0, T1 and so on for "# T 2" in scope),
     * with the members of every {...} sorted and spaces dropped.
     */
    static Vector classes(String out, String scope) {
        Vector elems = new Vector();
        Matcher m = Pattern.compile("# ([A-Z]) (\\d+)").matcher(scope);
        while (m.find())
            for (int i = 0; i < Integer.parseInt(m.group(2)); i++)
                elems.addElement(m.group(1) + i);
        String[] e = (String[]) elems.toArray(new String[0]);
        Vector classes = new Vector();
        String[] models = out.split("Model \\d+:");
        for (int i = 1; i < models.length; i++) {
            String text = models[i].replaceAll("(?s)Script \\S+: (Found.*)?|\\s", "");
            String c = least(text, e, new int[e.length], 0, new boolean[e.length]);
            if (!classes.contains(c))
                classes.addElement(c);
        }
        Collections.sort(classes);
        return classes;
    }

    /** The least form of text over the renamings of e that extend e[k] to e[p[k]], k < i. */
    private static String least(String text, String[] e, int[] p, int i, boolean[] used) {
        if (i == e.length) {
            StringBuffer sb = new StringBuffer();
            Matcher m = ELEM.matcher(text);
            while (m.find())
                m.appendReplacement(sb, e[p[Arrays.asList(e).indexOf(m.group())]]);
            m.appendTail(sb);
            return sorted(sb.toString(), new int[1], false);
        }
        String best = null;
        for (int j = 0; j < e.length; j++)
            if (!used[j] && e[j].charAt(0) == e[i].charAt(0)) {
                used[j] = true;
                p[i] = j;
                String s = least(text, e, p, i + 1, used);
                used[j] = false;
                if (best == null || s.compareTo(best) < 0)
                    best = s;
            }
        return best;
    }

    /** s from pos[0] on, with the members of each {...} sorted; in one, up to its closing brace. */
    private static String sorted(String s, int[] pos, boolean inSet) {
        Vector items = new Vector();
        StringBuffer item = new StringBuffer();
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]++);
            if (inSet && c == '}')
                break;
            if (inSet && c == ',') {
                items.addElement(item.toString());
                item = new StringBuffer();
            }
            else if (c == '{')
                item.append('{').append(sorted(s, pos, true)).append('}');
            else
                item.append(c);
        }
        items.addElement(item.toString());
        Collections.sort(items);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++)
            sb.append(i == 0 ? "" : ",").append(items.elementAt(i));
        return sb.toString();
    }

    static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
