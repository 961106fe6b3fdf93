package ladybug.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ladybug.engine.LadyBug;
import ladybug.util.SimpleConsole;

/**
 * The command line jobs on a specification (LadyBug SPEC, -normalize, -print, -debug_parse) and
 * their error paths, run through LadyBug.main as a user runs them.
 */
public class ParseJobsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String ROOMS = "examples/rooms.spec";

    /** What the last run wrote to System.err. */
    private String err;

    /** Runs LadyBug.main and returns its console output (main's console is System.out). */
    private String run(String... args)
    {
        PrintStream oldOut = System.out, oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream(), errBuf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(errBuf, true));
        try {
            LadyBug.main(args);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        err = errBuf.toString();
        return out.toString().replace("\r\n", "\n");
    }

    private File write(String name, String text) throws IOException
    {
        File f = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** The line that follows "NAME =" in a listing, or null. */
    private static String formulaOf(String out, String name)
    {
        String[] lines = out.split("\n");
        for (int i = 0; i + 1 < lines.length; i++)
            if (lines[i].equals(name + " ="))
                return lines[i + 1];
        return null;
    }

    /** The normalized block after "NAME =" in a -normalize listing, with white space collapsed. */
    private static String blockOf(String out, String name)
    {
        int at = out.indexOf("\n" + name + " =\n");
        assertTrue(name + " listed", at >= 0);
        String rest = out.substring(at + name.length() + 4);
        int end = rest.indexOf("\n)\n");
        return rest.substring(0, end + 2).replaceAll("\\s+", " ").trim();
    }

    /** The clauses of a collapsed block "( ( f and g ) or ( h ) )", each as a set of literals. */
    private static Set<Set<String>> clauses(String block)
    {
        assertTrue(block, block.startsWith("( ( ") && block.endsWith(" ) )"));
        Set<Set<String>> cs = new HashSet<Set<String>>();
        for (String c : block.substring(4, block.length() - 4).split(" \\) or \\( "))
            cs.add(new TreeSet<String>(Arrays.asList(c.split(" and "))));
        return cs;
    }

    private static Set<String> lits(String... fs)
    {
        return new TreeSet<String>(Arrays.asList(fs));
    }

    /** Whether the output lists a schema (a line "NAME ="). */
    private static boolean listsAny(String out)
    {
        return Pattern.compile("(?m)^\\w+ =$").matcher(out).find();
    }

    /** Lines other than STATUS lines. */
    private static String noStatus(String out)
    {
        return out.replaceAll("(?m)^STATUS: .*\n", "");
    }

    // Worked out from rooms.spec: a schema lists its own formulas after those of its imports
    // (State' primes State's), "p not in guests" is the negated comparison, and a claim
    // S :: [ State | B ] is the implication State => B, i.e. not State or B.
    @Test
    public void listsEachSchemaAndItsFormula()
    {
        String out = run(ROOMS);
        assertFalse(out, out.contains("Error"));
        assertEquals("dom owner <= guests and dom fav <= guests", formulaOf(out, "State"));
        assertEquals("dom owner <= guests and dom fav <= guests and guests = {} and owner = {}",
                     formulaOf(out, "Init"));
        assertEquals("dom owner <= guests and dom fav <= guests and dom owner' <= guests'"
                     + " and dom fav' <= guests' and not p in guests and guests' = guests U { p }"
                     + " and owner' = owner (+) { p->r } and fav' = fav", formulaOf(out, "Enter"));
        assertEquals("not dom owner <= guests or not dom fav <= guests or guests <= dom owner",
                     formulaOf(out, "GuestsOwn"));
        // in source order
        int s = out.indexOf("State ="), i = out.indexOf("Init ="), e = out.indexOf("Enter =");
        int o = out.indexOf("OwnersAreGuests ="), g = out.indexOf("GuestsOwn =");
        assertTrue(out, 0 <= s && s < i && i < e && e < o && o < g);
    }

    // A claim is negated before it is normalized: not (not S1 or not S2 or B) is the one clause
    // S1 and S2 and not B. A schema keeps its sign: S1 and S2 is one clause.
    @Test
    public void normalizeListsClausesWithClaimsNegated()
    {
        String out = run("-normalize", ROOMS);
        assertEquals(Set.of(lits("dom owner <= guests", "dom fav <= guests")),
                     clauses(blockOf(out, "State")));
        assertEquals(Set.of(lits("dom owner <= guests", "dom fav <= guests",
                                 "not guests <= dom owner")),
                     clauses(blockOf(out, "GuestsOwn")));
    }

    // Normal form by hand: (A or B) and C gives (A and C) or (B and C); the claim
    // A => B, negated, gives A and not B; A <=> B is (A and B) or (not A and not B).
    @Test
    public void normalizeDistributesAndNegates() throws IOException
    {
        File f = write("n.spec", "[T]\n"
                       + "N = [ a, b, c : set T | a = b or b = c  c = {} ]\n"
                       + "M :: [ a, b : set T | a = b implies b <= a ]\n"
                       + "E = [ a, b : set T | a = {} <=> b = {} ]\n");
        String out = run("-normalize", f.getPath());
        assertEquals(Set.of(lits("a = b", "c = {}"), lits("b = c", "c = {}")),
                     clauses(blockOf(out, "N")));
        assertEquals(Set.of(lits("a = b", "not b <= a")), clauses(blockOf(out, "M")));
        assertEquals(Set.of(lits("a = {}", "b = {}"), lits("not a = {}", "not b = {}")),
                     clauses(blockOf(out, "E")));
    }

    // The printed specification is itself a specification: read back it lists the same schemas
    // and prints the same text again. Types come first, with their values.
    @Test
    public void printPrintsTheWholeSpecification() throws IOException
    {
        String printed = noStatus(run("-print", ROOMS));
        assertTrue(printed, printed.matches("(?s).*Color == \\{\\s*red, green, blue\\s*\\}.*"));
        assertTrue(printed, printed.matches("(?s).*Room == \\{\\s*hall, kitchen, \\.\\.\\.\\s*\\}.*"));
        assertTrue(printed, printed.matches("(?s)\\s*\\[[^\\]]*Person[^\\]]*\\].*"));
        assertTrue(printed, printed.indexOf("Room ==") < printed.indexOf("State = ["));
        assertTrue(printed, printed.contains("Enter(p : Person, r : Room) = ["));
        assertTrue(printed, printed.contains("GuestsOwn :: ["));

        File again = write("again.spec", printed);
        assertEquals(printed, noStatus(run("-print", again.getPath())));
        assertEquals(noStatus(run(ROOMS)), noStatus(run(again.getPath())));
    }

    // Every form of declaration (seq, tot seq, one, const, part, inj/tot relations), an
    // operation, an invocation, a composition and a claim: printed, read back and printed again.
    @Test
    public void printedDeclarationFormsReadBack() throws IOException
    {
        String spec = "src/test/resources/parse/forms.spec";
        String printed = noStatus(run("-print", spec));
        File again = write("again.spec", printed);
        String reprinted = noStatus(run("-print", again.getPath()));
        assertFalse(reprinted, reprinted.contains("Error"));
        assertEquals(printed, reprinted);
        assertEquals(noStatus(run(spec)), noStatus(run(again.getPath())));
    }

    // The parser's trace goes to System.err; the listing is the same as without the flag.
    @Test
    public void debugParseTracesThenLists()
    {
        String plain = run(ROOMS);
        assertFalse(err, err.contains("Reduce"));
        String traced = run("-debug_parse", ROOMS);
        assertTrue(err, err.contains("Reduce"));
        assertEquals(plain, traced);
    }

    @Test
    public void missingFileIsReported()
    {
        String path = new File(tmp.getRoot(), "none.spec").getPath();
        String out = run(path);
        assertEquals("File " + path + " does not exist\n", out);
    }

    // Line 4 is "    | y = = y ]": the second "=" (column 11) is where the parse fails; the
    // parse goes on, so line 5 "R = [ z : set A | z = w ]" has w (column 23) undeclared.
    // A file that ends inside a schema fails at its end.
    @Test
    public void syntaxErrorIsPlacedAndNothingListed() throws IOException
    {
        File f = write("syn.spec", "[A]\nS = [ x : set A ]\nT = [ y : set A\n    | y = = y ]\n"
                       + "R = [ z : set A | z = w ]\n");
        String out = run(f.getPath());
        assertTrue(out, out.contains("Error: syn.spec:4:11: "));
        assertTrue(out, out.contains("Error: syn.spec:5:23: w is not declared"));
        assertFalse(out, listsAny(out));
        assertFalse(loads(f));

        File g = write("eof.spec", "[A]\nS = [ x : set A | x = x");
        out = run(g.getPath());
        assertTrue(out, out.contains("Error: eof.spec:2:24: Syntax error at end of file"));
        assertFalse(out, listsAny(out));
        assertFalse(loads(g));
    }

    // Line 3 is "    | y = z ]": z (column 11) is declared nowhere.
    @Test
    public void undeclaredNameIsPlacedAndNothingListed() throws IOException
    {
        File f = write("und.spec", "[A]\nT = [ y : set A\n    | y = z ]\n");
        String out = run(f.getPath());
        assertTrue(out, out.contains("Error: und.spec:3:11: z is not declared"));
        assertFalse(out, listsAny(out));
        assertFalse(loads(f));
    }

    // "S = [ | one z ]": z (column 13) is undeclared and gets no type; importing S must not
    // break the load.
    @Test
    public void undeclaredNameInAnImportedSchema() throws IOException
    {
        File f = write("imp.spec", "[A]\nS = [ | one z ]\nI = [ S ]\n");
        String out = run(f.getPath());
        assertFalse(err, err.contains("Exception"));
        assertTrue(out, out.contains("Error: imp.spec:2:13: z is not declared"));
        assertFalse(out, listsAny(out));
    }

    // A negated schema reference keeps its sign when primed (P), copied in brackets (R, Q, C) or
    // renamed by an invocation (I, J): J is not (not x = {} and x = z).
    @Test
    public void negatedSchemaReferencesKeepTheirSign() throws IOException
    {
        File f = write("neg.spec", "[T]\nA = [ x : set T | x = {} ]\nN = [ x : set T | not A ]\n"
                       + "P = [ N' ]\nR = [ x : set T | (not A) ]\n"
                       + "Op(y : set T) = [ x : set T | not A  x = y ]\nI = [ x, z : set T | Op(z) ]\n"
                       + "Q(y : set T) = [ x : set T | (not Op(y)) ]\nJ = [ x, z : set T | Q(z) ]\n"
                       + "S = [ x : set T ]\nInc = [ S S' | x' <= x ]\nC = [ S S' | (not Inc ; Inc) ]\n");
        String out = run(f.getPath());
        assertEquals("not x' = {} and true", formulaOf(out, "P"));
        assertEquals("not A", formulaOf(out, "R"));
        assertEquals("not Op(y )", formulaOf(out, "Q"));
        assertEquals("not Inc;Inc", formulaOf(out, "C"));
        out = run("-normalize", f.getPath());
        assertEquals(Set.of(lits("not x = {}", "x = z")), clauses(blockOf(out, "I")));
        assertEquals(Set.of(lits("x = {}"), lits("not x = z")), clauses(blockOf(out, "J")));
    }

    // A clause of a formula and its negation is contradictory: an "and" of them is always false,
    // and so are its copies and sums. A formula list built from no formulas still takes one.
    @Test
    public void contradictoryClausesAndEmptyFormulaLists()
    {
        AtomicFormula t = new ConstantFormula(true, SourceLoc.noLoc);
        Clause c = new Clause(BinaryOperator.andOp());
        c.addFormula(t);
        c.addFormula((AtomicFormula) t.negated());
        assertTrue(c.isAlwaysFalse());
        assertTrue(c.copy().isAlwaysFalse());
        assertTrue(new Clause(BinaryOperator.andOp()).sum(c).isAlwaysFalse());
        FormulaList fl = new FormulaList(new Vector());
        fl.append(t);
        assertEquals(1, fl.size());
    }

    @Test
    public void messageEndingInAPercentSign()
    {
        assertEquals("at 100%", new ParseError("at 100%").getMessage());
    }

    @Test
    public void unknownFlagIsRejected()
    {
        String out = run("-bogus", ROOMS);
        assertTrue(err, err.contains("Unexpected argument -bogus"));
        assertEquals("", out);
    }

    /** LadyBug.load on the file, its messages dropped. */
    private static boolean loads(File f)
    {
        LadyBug.init();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(new ByteArrayOutputStream())));
        return LadyBug.load(f);
    }
}
