package ladybug.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ladybug.engine.LadyBug;
import ladybug.util.SimpleConsole;

/**
 * Type errors in formulas: each is reported with its place, and the load fails. Columns are
 * counted by hand on the schema line (line 2 of each specification).
 */
public class TypingTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Loads a specification of the given types and one schema; returns the console output. */
    private String load(String types, String schema, boolean ok) throws IOException
    {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(types + "\n" + schema + "\n");
        w.close();
        LadyBug.init();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(out, true)));
        PrintStream oldErr = System.err;
        System.setErr(new PrintStream(out, true));
        boolean loaded;
        try {
            loaded = LadyBug.load(f);
        } finally {
            System.setErr(oldErr);
        }
        assertEquals(out.toString(), ok, loaded);
        return out.toString();
    }

    private static void assertReported(String out, String place, String msg)
    {
        assertTrue(out, out.matches("(?s).*Error: [^\\n]*:" + place + ": [^\\n]*" + msg + ".*"));
    }

    // The same operators on well-typed operands give no error.
    @Test
    public void wellTypedFormulasLoad() throws IOException
    {
        String out = load("[T, V]", "S = [ r : T <-> V  x : T  s : set T  t : set V"
                          + " | r . s <= t  r . x in t  x in s  s U dom r = s  r U r = r ]", true);
        assertFalse(out, out.contains("Error"));
    }

    // An operand of no known type (the empty set) beside one of unknown sides (Id) is a
    // relation too: Id U {} and {} & Id are relations, comparable with r.
    @Test
    public void untypedOperandsOfARelationUnion() throws IOException
    {
        String out = load("[T]", "S = [ r : T <-> T | Id U {} = r  {} & Id = r ]", true);
        assertFalse(out, out.contains("Error") || out.contains("Exception"));
    }

    // "S = [ a : set T  r : T <-> T | a U r = a ]": r is column 36.
    // "S = [ a : set T  r : T <-> T | r U a = r ]": a is column 36.
    @Test
    public void unionOfSetAndRelation() throws IOException
    {
        assertReported(load("[T]", "S = [ a : set T  r : T <-> T | a U r = a ]", false),
                       "2:36", "Found a relation operand in a set U");
        assertReported(load("[T]", "S = [ a : set T  r : T <-> T | r U a = r ]", false),
                       "2:36", "Found a set operand in a relation U");
    }

    // "S = [ x : T  s : set V | x in s ]": the comparison starts at x, column 26.
    // "S = [ x : T  s : set T | s in s ]": s, column 26, is no element.
    @Test
    public void membershipOfANonElement() throws IOException
    {
        assertReported(load("[T, V]", "S = [ x : T  s : set V | x in s ]", false),
                       "2:26", "Type mismatch for in");
        assertReported(load("[T]", "S = [ x : T  s : set T | s in s ]", false),
                       "2:26", "The left operand of in is not a scalar");
    }

    // "S = [ r : T <-> V  s : set V | r . s = s ]": the image r . s starts at column 32; the
    // same for the application r . y of a V to a relation from T.
    @Test
    public void imageThroughARelationOfTheWrongDomain() throws IOException
    {
        assertReported(load("[T, V]", "S = [ r : T <-> V  s : set V | r . s = s ]", false),
                       "2:32", "Inconsistent types T and V");
        assertReported(load("[T, V]", "S = [ r : T <-> V  y : V | r . y = y ]", false),
                       "2:28", "Inconsistent types T and V");
    }

    // "S = [ a, b : set T | fun a ]": fun a starts at column 22.
    // "S = [ a, b : set T | dom a = b  ran a = b  fun b ]": dom a at 22, ran a at 33, fun b at
    // 44. Each is reported, and the parse goes on past them.
    @Test
    public void relationOperatorOnASet() throws IOException
    {
        assertReported(load("[T]", "S = [ a, b : set T | fun a ]", false),
                       "2:22", "The operand of fun is not a relation");
        String out = load("[T]", "S = [ a, b : set T | dom a = b  ran a = b  fun b ]", false);
        assertFalse(out, out.contains("Exception"));
        assertReported(out, "2:22", "The operand of dom is not a relation");
        assertReported(out, "2:33", "The operand of ran is not a relation");
        assertReported(out, "2:44", "The operand of fun is not a relation");
    }

    // "S = [ a, b : set T | a~ = b  a+ = b ]": a~ at column 22, a+ at 30. Each is reported, and
    // the parse goes on past them.
    @Test
    public void inverseAndClosureOfASet() throws IOException
    {
        String out = load("[T]", "S = [ a, b : set T | a~ = b  a+ = b ]", false);
        assertFalse(out, out.contains("Unexpected op"));
        assertReported(out, "2:22", "The operand of ~ is not a relation");
        assertReported(out, "2:30", "The operand of \\+ is not a relation");
    }

    // Forms the notation does not write: unnamed element slots, a type made its own supertype,
    // integer counts, sums and cardinalities, and a union that loses an operand.
    @Test
    public void typesAndTermsBuiltDirectly() throws Exception
    {
        GivenType t = new GivenType("T"), u = new GivenType("T");
        t.setElementName(2, "c");
        u.setElementName(2, "c");
        assertTrue(t.equiv(u));
        try {
            t.addSuperType(t);
            fail("T is its own supertype");
        } catch (TypeConflict expected) {
        }
        assertEquals(1L << 31, new IntType(0, Integer.MAX_VALUE).numValues(null));
        assertEquals(1L << 32, new IntType().numValues(null));

        Term i = new VarTerm(new Variable("i", new IntType(), null, SourceLoc.noLoc));
        Term j = new VarTerm(new Variable("j", new IntType(), null, SourceLoc.noLoc));
        assertTrue(new AssocTerm(i, j, BinaryOperator.findOperator(sym.PLUS)).getType()
                   .isIntType());
        Term[] s = new Term[3];
        for (int k = 0; k < 3; k++)
            s[k] = new VarTerm(new Variable("s" + k, new SetType(t), null, SourceLoc.noLoc));
        assertTrue(new UnaryTerm(s[0], UnaryOperator.findOperator(sym.CARD), SourceLoc.noLoc).copy()
                   .getType().isIntType());
        BinaryOperator union = BinaryOperator.findOperator("U");
        AssocTerm all = new AssocTerm(new AssocTerm(s[0], s[1], union), s[2], union);
        all.equivHashCode(1000);
        all.removeOperand(s[2]);
        assertEquals(new AssocTerm(s[0], s[1], union).equivHashCode(1000), all.equivHashCode(1000));
    }
}
