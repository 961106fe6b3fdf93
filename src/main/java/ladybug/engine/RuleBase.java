package ladybug.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds the rule sets of the consequence closure from the rule text in rules.txt, which lies
 * beside this class. Each line of that file is a kind, its pattern text, "==>" and a result.
 */
public final class RuleBase {

    /** The rule file, relative to this class. */
    private static final String ruleFile = "rules.txt";

    /** The rule lines as {kind, patterns, result}, read once. */
    private static Vector lines;

    /**
     * Returns the rule suite for "Conseq Closure" with its simplifier. The rules with several
     * enablers are added only when multiple is true ("Multiple Rule Closure").
     */
    public static RuleSuite closureRules(boolean multiple, boolean debug) {
        Simplifier simp = new Simplifier();
        Enumeration e = readRules("term").elements();
        while (e.hasMoreElements()) {
            String[] r = (String[])e.nextElement();
            TermPattern match = TermPattern.parsePattern(r[0]);
            TermPattern reduc = TermPattern.parsePattern(r[1]);
            if (match != null && reduc != null)
                simp.addTermSimplifier(new TermSimplifier(match, reduc));
        }
        e = readRules("formula").elements();
        while (e.hasMoreElements()) {
            String[] r = (String[])e.nextElement();
            FormulaPattern enabler = FormulaPattern.parsePattern(r[0]);
            FormulaPattern action = FormulaPattern.parsePattern(r[1]);
            if (enabler != null && action != null)
                simp.addRule(new SimpleRule(enabler, action));
        }
        RuleSuite suite = new RuleSuite("Consequence Closure", debug, simp);
        e = readRules("rule").elements();
        while (e.hasMoreElements()) {
            String[] r = (String[])e.nextElement();
            FormulaPattern enabler = FormulaPattern.parsePattern(r[0]);
            FormulaPattern action = FormulaPattern.parsePattern(r[1]);
            if (enabler != null && action != null)
                suite.addRule(new SimpleRule(enabler, action));
        }
        if (!multiple)
            return suite;
        e = readRules("multi").elements();
        while (e.hasMoreElements()) {
            String[] r = (String[])e.nextElement();
            // The enablers are separated by " , ".
            Vector enablers = new Vector();
            boolean ok = true;
            StringTokenizer st = new StringTokenizer(r[0], ",");
            while (ok && st.hasMoreTokens()) {
                FormulaPattern fp = FormulaPattern.parsePattern(st.nextToken());
                ok = (fp != null);
                enablers.addElement(fp);
            }
            FormulaPattern action = FormulaPattern.parsePattern(r[1]);
            if (ok && action != null)
                suite.addRule(new MultiRule(enablers, action));
        }
        return suite;
    }

    /**
     * Returns the rules of one kind ("term", "formula", "rule", "multi" or "bound") as
     * {patterns, result} pairs of text, in file order.
     */
    public static synchronized Vector readRules(String kind) {
        if (lines == null)
            lines = readFile();
        Vector v = new Vector();
        for (Enumeration e = lines.elements(); e.hasMoreElements();) {
            String[] l = (String[])e.nextElement();
            if (l[0].equals(kind)) {
                String[] r = {l[1], l[2]};
                v.addElement(r);
            }
        }
        return v;
    }

    // Reads the rule file; blank lines and lines starting with # are skipped. Faults are
    // reported as parser errors, and the lines read so far are kept.
    private static Vector readFile() {
        Vector v = new Vector();
        InputStream in = RuleBase.class.getResourceAsStream(ruleFile);
        if (in == null) {
            LadyBug.parserError("Rule file " + ruleFile + " not found");
            return v;
        }
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = rd.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                int sp = line.indexOf(' ');
                int arrow = line.indexOf("==>");
                if (sp < 0 || arrow < sp) {
                    LadyBug.parserError("Bad rule line: " + line);
                    continue;
                }
                String[] l = {line.substring(0, sp),
                              line.substring(sp, arrow).trim(),
                              line.substring(arrow + 3).trim()};
                v.addElement(l);
            }
            rd.close();
        } catch (IOException ex) {
            LadyBug.parserError("Reading rule file " + ruleFile + ": " + ex.getMessage());
        }
        return v;
    }
}
