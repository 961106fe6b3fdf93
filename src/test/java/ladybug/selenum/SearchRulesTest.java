package ladybug.selenum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ladybug.engine.BinaryTermPattern;
import ladybug.engine.FactSet;
import ladybug.engine.FormulaPattern;
import ladybug.engine.FormulaSolver;
import ladybug.engine.LadyBug;
import ladybug.engine.MultiRule;
import ladybug.engine.SchemaSolver;
import ladybug.engine.TermPattern;
import ladybug.parse.BinaryOperator;
import ladybug.parse.Comparison;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.Schema;
import ladybug.parse.VarTerm;
import ladybug.util.SimpleConsole;

/**
 * The search rules: backjumping ("Optimize Backtracks") and isomorph elimination; also the size
 * ordering, rule patterns and matching, and the facts of a check.
 */
public class SearchRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String ON = "toggle Optimize Backtracks\n";
    private static final String OFF = "untoggle Optimize Backtracks\n";

    private int[] counts(String spec, String scope, String options, String[] schemas)
        throws Exception {
        return ScriptRun.counts(tmp.getRoot(), spec, scope, options, schemas);
    }

    @Test
    public void backjumpingSkipsALevelAndKeepsTheModels() throws Exception {
        // r must hold p and not t2, so p = t1 and r = {t1}, with q free: 3 models. By size
        // the levels are r (4 values), q (3), p (2). With r = {} every p fails on a test of
        // r and p only, so backjumping skips q's other 2 values: off 2 * 3 * 2 = 12 cases,
        // on 1 * 2 + 3 * 2 = 8.
        String spec = "T == {t1, t2}\n[B]\n"
            + "S = [ p : T  q : B  r : set T | p in r  not t2 in r  q in {q} ]\n";
        String opts = "set Order Size Ordering\nuntoggle Bounded Gen\n" + ScriptRun.COUNT_ALL;
        String out = ScriptRun.run(tmp.getRoot(), spec, "schema S\n# B 3\n" + opts
            + "dump Display Translation\n" + OFF + "check\n" + ON + "check\n");
        assertTrue("levels r, q, p:\n" + out, out.indexOf("Level 1: q : B") > 0);
        assertArrayEquals(out, new int[] { 3, 3 }, ScriptRun.counts(out));
        assertArrayEquals(out, new int[] { 12, 8 }, ScriptRun.cases(out));
    }

    @Test
    public void backjumpingKeepsModelsOfASchemaWithoutTests() throws Exception {
        // No formula, so no level has a test: every pair of sets over T of 2, 4^2 = 16.
        String spec = "[T]\nFree = [ a, b : set T ]\n";
        String[] schemas = new String[] { "Free" };
        ScriptRun.assertCounts(new int[] { 16 },
            counts(spec, "# T 2\n", ScriptRun.COUNT_ALL + OFF, schemas));
        ScriptRun.assertCounts(new int[] { 16 },
            counts(spec, "# T 2\n", ScriptRun.COUNT_ALL + ON, schemas));
    }

    @Test
    public void backjumpingKeepsModelsAfterAnUndefinedApplication() throws Exception {
        // By size the levels are f (16 values), then x. f . x is undefined where f does not
        // map x, so with f = {} every x is invalid; f's other values must still be tried.
        // A of 2, B of 3: x's row one of 3 pairs, the other row any of 4: 2 * 3 * 4 = 24.
        String spec = "[A, B]\nS = [ x : A  f : A +> B | f . x in B ]\n";
        String opts = "set Order Size Ordering\n" + ScriptRun.COUNT_ALL;
        String out = ScriptRun.run(tmp.getRoot(), spec, "schema S\n# A 2\n# B 3\n" + opts
            + "dump Display Translation\n" + OFF + "check\n" + ON + "check\n");
        assertTrue("levels f, x:\n" + out, out.indexOf("Level 1: x : A") > 0);
        ScriptRun.assertCounts(new int[] { 24, 24 }, ScriptRun.counts(out));
    }

    @Test
    public void isomorphEliminationKeepsOneScalarAndSetModelPerClass() throws Exception {
        // Each formula holds always; it gives the last level a test. Classes over T of 3,
        // counted by how the 3 elements sit: x = y or not: 2; a by its size: 4; (x, a): x in a
        // with |a| 1..3, or not with |a| 0..2: 6; (a, b): each element in neither, a, b or
        // both, a multiset of 3 of 4 kinds: C(6, 3) = 20; with a <= b only 3 kinds: C(5, 3).
        String spec = "[T]\n"
            + "X = [ x, y : T | {x} & {y} <= {x} ]\n"
            + "S = [ a : set T ]\n"
            + "XS = [ x : T  a : set T | {x} & a <= a ]\n"
            + "S2 = [ a, b : set T | a & b <= b ]\n"
            + "Sub = [ a, b : set T | a <= b ]\n";
        ScriptRun.assertCounts(new int[] { 2, 4, 6, 20, 10 }, counts(spec, "# T 3\n",
            ScriptRun.COUNT_CLASSES, new String[] { "X", "S", "XS", "S2", "Sub" }));
    }

    /**
     * Checks schema with isomorph elimination off, then on, showing every model: on finds every
     * class that off finds, in no more models. Returns the models found with it on and the classes.
     */
    private int[] kept(String spec, String schema, String scope) throws Exception {
        String out = ScriptRun.run(tmp.getRoot(), spec, "schema " + schema + "\n" + scope
            + ScriptRun.COUNT_ALL + ScriptRun.SHOW_ALL + "check\ntoggle Isomorph Elimination\ncheck\n");
        int split = out.indexOf("Found");
        Vector all = ScriptRun.classes(out.substring(0, split), scope);
        assertEquals(schema, all, ScriptRun.classes(out.substring(split), scope));
        int[] n = ScriptRun.counts(out);
        assertTrue(schema + ": " + n[1] + " models, " + n[0] + " without", n[1] <= n[0]);
        return new int[] { n[1], all.size() };
    }

    @Test
    public void isomorphEliminationKeepsEveryRelationClass() throws Exception {
        String spec = "[A, B, T]\n"
            + "R = [ r : T <-> T ]\n"
            + "AB = [ r : A <-> B ]\n"
            + "BA = [ r : B <-> A ]\n";
        String scope = "# T 2\n# A 2\n# B 3\n";
        // Burnside. T of 2: relations on 2 points, (16 + 4 fixed by the swap) / 2 = 10; on one
        // type the search is exhaustive. A of 2, B of 3: 2 x 3 bit matrices under row and column
        // swaps, (64 + 8 + 3 * 16 + 2 * 4 + 3 * 8 + 2 * 2) / 12 = 13, one model each for A <-> B.
        assertEquals(10, kept(spec, "R", scope)[1]);
        assertArrayEquals(new int[] { 13, 13 }, kept(spec, "AB", scope));
        assertEquals(13, kept(spec, "BA", scope)[1]);
        // T of 3: (512 + 3 * 32 + 2 * 8) / 6 = 104.
        assertEquals(104, kept(spec, "R", "# T 3\n")[1]);
    }

    @Test
    public void isomorphEliminationKeepsEveryFunctionAndChainClass() throws Exception {
        String spec = "[A, B, T]\n"
            + "F = [ f : T +> T ]\n"
            + "TF = [ f : tot T +> T ]\n"
            + "AB = [ f : A +> B ]\n"
            + "TAB = [ f : tot A +> B ]\n"
            + "C = [ c : seq T ]\n"
            + "TC = [ c : tot seq T ]\n";
        String scope = "# T 3\n# A 3\n# B 2\n";
        // Burnside over T of 3 (identity, 3 swaps, 2 rotations): partial functions
        // (64 + 3 * 8 + 2 * 4) / 6 = 16; total ones (27 + 3 * 3 + 2 * 3) / 6 = 7; on one type
        // the search is exhaustive. A of 3 to B of 2, by how many map to each B: partial 6, total
        // 2, in 7 and 3 models. Chains by length 0..3: 4, one model each; total chains: 1.
        assertEquals(16, kept(spec, "F", scope)[1]);
        assertEquals(7, kept(spec, "TF", scope)[1]);
        assertEquals(6, kept(spec, "AB", scope)[1]);
        assertEquals(2, kept(spec, "TAB", scope)[1]);
        assertArrayEquals(new int[] { 4, 4 }, kept(spec, "C", scope));
        assertEquals(1, kept(spec, "TC", scope)[1]);
    }

    @Test
    public void sizeOrderingTakesAVariableWhoseCountOverflows() throws Exception {
        // T of 8: r has 2^64 values, a count that wraps to 0, and comes after x.
        String out = ScriptRun.run(tmp.getRoot(), "[T]\nS = [ x : T  r : T <-> T ]\n",
            "schema S\n# T 8\nset Order Size Ordering\ndump Display Enum Vars\n");
        assertTrue(out, out.indexOf("2: r : T <-> T") > 0);
    }

    @Test
    public void patternsWithABinaryPlusOrTrailingSpaces() {
        assertTrue(TermPattern.parsePattern("I0 + I1") instanceof BinaryTermPattern);
        assertNotNull(TermPattern.parsePattern("S0 "));
        assertNotNull(TermPattern.parsePattern("G0 "));
    }

    @Test
    public void factsMatchesAndDisplayOfACheckedSchema() throws Exception {
        File spec = new File(tmp.getRoot(), "f.spec");
        ScriptRun.write(spec, "[T]\nS = [ a, b, c : set T | a = b  a <= c ]\nX = [ x : T ]\n");
        LadyBug.init();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(new ByteArrayOutputStream(), true)));
        assertTrue(LadyBug.load(spec));
        SchemaSolver ss = LadyBug.findSolver("S", null);
        // Without the closure the facts are the formula's own: a = b and a <= c.
        ss.setToggleOption("Conseq Closure", false);
        ss.startSolver(true);
        FormulaSolver fs = ss.currentSolver().getController();
        FactSet facts = fs.getFacts();
        Schema s = ss.getSchema();
        VarTerm a = new VarTerm(s.findVar("a"));
        Formula ab = new Comparison(a, new VarTerm(s.findVar("b")), BinaryOperator.equalsOp());
        Formula ac = new Comparison(a, new VarTerm(s.findVar("c")), BinaryOperator.equalsOp());
        assertFalse(facts.containsNegated(ab));
        assertTrue(facts.containsNegated(ab.negated()));
        // "S0 = S1" matches a = b as itself and as b = a; only S1 = a has a fact S1 <= S2.
        Vector en = new Vector();
        en.addElement(FormulaPattern.parsePattern("S0 = S1"));
        en.addElement(FormulaPattern.parsePattern("S1 <= S2"));
        assertTrue(new MultiRule(en, FormulaPattern.parsePattern("S0 <= S2")).enablers(ab, facts)
            .hasMoreElements());
        // A fact or an alternative added to a copy stays out of the original.
        facts.markImpliedBy(ab, ac);
        FactSet copy = facts.copy();
        copy.addFact(ac);
        copy.markImpliedBy(ab, ac);
        assertEquals(1, facts.isImpliedBy(ab).size());
        for (FormulaEnumeration e = facts.facts(s.findVar("c")); e.hasMoreElements();)
            assertFalse(ac.equiv(e.nextFormula()));
        for (FormulaEnumeration e = facts.facts(ac.index()); e.hasMoreElements();)
            assertFalse(ac.equiv(e.nextFormula()));
        // A variable of another schema is not shown.
        fs.getDisplay().showVar(LadyBug.findSchema("X").findVar("x"));
    }
}
