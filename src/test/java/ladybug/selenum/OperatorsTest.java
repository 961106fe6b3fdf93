package ladybug.selenum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelOrFuncValue;
import ladybug.engine.RelationValue;
import ladybug.engine.SetValue;
import ladybug.parse.ChainType;
import ladybug.parse.GivenType;
import ladybug.parse.RelationType;
import ladybug.parse.SetType;

/**
 * The computation of each operator as the term peers build it (Computation and its commands),
 * seen through model counts of tiny schemas, without isomorph elimination and with no limits.
 * Each expected count is worked out by hand, per element, row or column of the values. A few
 * cases call the values directly.
 */
public class OperatorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int[] counts(String spec, String scope, String[] schemas) throws Exception {
        return ScriptRun.counts(tmp.getRoot(), spec, scope, ScriptRun.COUNT_ALL, schemas);
    }

    @Test
    public void setOperatorsAndDisplays() throws Exception {
        String spec = "[T]\n"
            + "Union = [ a, b : set T | a U b = {} ]\n"
            + "In = [ a, b : set T | a & b = {} ]\n"
            + "Di = [ a, b : set T | a \\ b = b ]\n"
            + "Di2 = [ a, b : set T | a \\ b = {} ]\n"
            + "Disp = [ x, y : T  a : set T | {x, y} <= a ]\n";
        // T of 3, per element: U empty only if both are (1); & disjoint 3^3; a \ b = b forces
        // b = {} and then a = {} (1); a \ b = {} is a <= b, 3^3; {x, y} <= a: x = y, 3 * 2^2,
        // plus x /= y, 6 * 2.
        ScriptRun.assertCounts(new int[] { 1, 27, 1, 27, 24 }, counts(spec, "# T 3\n",
            new String[] { "Union", "In", "Di", "Di2", "Disp" }));
    }

    @Test
    public void relationOperatorsOnRelations() throws Exception {
        String spec = "[T]\n"
            + "Union = [ r, s : T <-> T | r U s = {} ]\n"
            + "In = [ r, s : T <-> T | r & s = {} ]\n"
            + "Di = [ r, s : T <-> T | r \\ s = s ]\n"
            + "Ov = [ r, s : T <-> T | r (+) s = r ]\n"
            + "Ov2 = [ r, s : T <-> T | r (+) s = s ]\n"
            + "Co = [ r, s : T <-> T | r ; s = {} ]\n"
            + "Univ = [ r, s : T <-> T | r U s = Un ]\n"
            + "Ident = [ r : T <-> T | Id <= r ]\n"
            + "UnId = [ r : T <-> T | Un \\ r = Id ]\n"
            + "Disp = [ x, y : T  r : T <-> T | {x -> y, y -> x} <= r ]\n";
        // T of 2, 4 pairs: U 1; & 3^4; \ 1; r (+) s = r: per row s empty (4 rows of r) or s's
        // row = r's nonempty row (3): 7^2; r (+) s = s: per row both empty (1) or s's row
        // nonempty, r's any (3 * 4): 13^2; r ; s = {}: per middle element r's column or s's row
        // empty, 4 + 4 - 1: 7^2; U = Un: 3^4; Id <= r: 2^2; Un \ r = Id: 1; the display:
        // x = y, 2 * 2^3, plus x /= y, 2 * 2^2.
        ScriptRun.assertCounts(new int[] { 1, 81, 1, 49, 169, 49, 81, 4, 1, 24 },
            counts(spec, "# T 2\n", new String[] { "Union", "In", "Di", "Ov", "Ov2", "Co", "Univ",
                                                   "Ident", "UnId", "Disp" }));
    }

    @Test
    public void relationOperatorsWithFunctions() throws Exception {
        String spec = "[T]\n"
            + "Union = [ r : T <-> T  f : T +> T | r U f = r ]\n"
            + "Un2 = [ r : T <-> T  f : T +> T | f U r = f ]\n"
            + "Di = [ r : T <-> T  f : T +> T | r \\ f = {} ]\n"
            + "Di2 = [ r : T <-> T  f : T +> T | f \\ r = {} ]\n"
            + "In = [ r : T <-> T  f : T +> T | f & r = {} ]\n"
            + "Ov = [ r : T <-> T  f : T +> T | r (+) f = r ]\n"
            + "Ov2 = [ f, g : T +> T | f (+) g = f ]\n"
            + "Co = [ r : T <-> T  f : T +> T | r ; f = {} ]\n";
        // T of 2: the 9 partial functions have 0, 1 or 2 pairs (1, 4, 4 of them).
        // f <= r: 16 + 4 * 8 + 4 * 4 = 64; r <= f: 1 + 4 * 2 + 4 * 4 = 25; f & r = {} as f <= r;
        // r (+) f = r: per row f empty (4) or f's pair is r's whole row (2): 6^2;
        // f (+) g = f: per row g empty (3) or g = f there, defined (2): 5^2;
        // r ; f = {}: per middle element r's column (4) or f's row (3) empty, 4 + 3 - 1: 6^2.
        ScriptRun.assertCounts(new int[] { 64, 25, 25, 64, 64, 36, 25, 36 },
            counts(spec, "# T 2\n", new String[] { "Union", "Un2", "Di", "Di2", "In", "Ov", "Ov2",
                                                   "Co" }));
    }

    @Test
    public void restrictionsImageCompositionDomainAndRange() throws Exception {
        String spec = "[A, B]\n"
            + "Dr = [ a : set A  r : A <-> B | one a  a <: r = r ]\n"
            + "Ds = [ a : set A  r : A <-> B | one a  a <; r = r ]\n"
            + "Rr = [ b : set B  r : A <-> B | one b  r :> b = r ]\n"
            + "Rs = [ b : set B  r : A <-> B | one b  r ;> b = r ]\n"
            + "FDr = [ a : set A  f : A +> B | one a  a <: f = f ]\n"
            + "FDs = [ a : set A  f : A +> B | one a  a <; f = f ]\n"
            + "FRr = [ b : set B  f : A +> B | one b  f :> b = f ]\n"
            + "FRs = [ b : set B  f : A +> B | one b  f ;> b = f ]\n"
            + "Im = [ a : set A  r : A <-> B | r . a = B ]\n"
            + "Co = [ r : A <-> B  s : B <-> A | r ; s = {} ]\n"
            + "Co2 = [ r : A <-> B  s : B <-> A | s ; r = {} ]\n"
            + "Dom = [ r : A <-> B | dom r = A ]\n"
            + "Ran = [ r : A <-> B | ran r = B ]\n"
            + "FDom = [ f : B +> A | dom f = B ]\n"
            + "FRan = [ f : B +> A | ran f = A ]\n";
        // A of 2, B of 3; a relation is 2 rows of 3 bits, a function 2 rows of 4 choices.
        // one a: a = {} or one of 2 singletons. a <: r = r: 1 + 2 * 8; a <; r = r: 64 + 2 * 8;
        // one b (4 choices): r :> b = r: 1 + 3 * 4; r ;> b = r: 64 + 3 * 16;
        // functions: 1 + 2 * 4; 16 + 2 * 4; 1 + 3 * 2^2; 16 + 3 * 3^2.
        // r . a = B: a = {} none, a singleton 2 * 8, a = A: per column some row, 3^3.
        // r ; s = {}: per b, r's column (4) or s's row (4) empty: 7^3; s ; r = {}: per a, 15^2.
        // dom r = A: 7^2; ran r = B: 3^3; f : B +> A total: 2^3; onto A: 27 - 8 - 8 + 1.
        ScriptRun.assertCounts(new int[] { 17, 80, 13, 112, 9, 24, 13, 43, 43, 343, 225, 49, 27, 8, 12 },
            counts(spec, "# A 2\n# B 3\n", new String[] { "Dr", "Ds", "Rr", "Rs", "FDr", "FDs",
                "FRr", "FRs", "Im", "Co", "Co2", "Dom", "Ran", "FDom", "FRan" }));
    }

    @Test
    public void applicationIsDefinedOnlyWhereTheImageIsUnique() throws Exception {
        String spec = "[A, B]\n"
            + "Ap = [ x : A  y : B  f : A +> B | f . x = y ]\n"
            + "ApR = [ x : A  y : B  r : A <-> B | r . x = y ]\n";
        // Backjumping off, so only the application is at stake. A of 2, B of 3: f . x = y when
        // f maps x to y, the other row free: 2 * 3 * 4; r . x = y when x's row is {y}: 2 * 3 * 8.
        ScriptRun.assertCounts(new int[] { 24, 48 }, ScriptRun.counts(tmp.getRoot(), spec,
            "# A 2\n# B 3\n", ScriptRun.COUNT_ALL + "untoggle Optimize Backtracks\n",
            new String[] { "Ap", "ApR" }));
    }

    @Test
    public void inverseAndClosures() throws Exception {
        String spec = "[T]\n"
            + "Tr = [ r : T <-> T | r ~ = r ]\n"
            + "TrF = [ f : T +> T | f ~ = f ]\n"
            + "Cl = [ r : T <-> T | r + = r ]\n"
            + "RCl = [ r : T <-> T | r * = r ]\n";
        // T of 2: symmetric relations 2^3; symmetric partial functions {}, {0->0}, {1->1},
        // Id, the swap: 5; transitive relations: all 16 but the 3 with both 0->1 and 1->0
        // and not both loops: 13; reflexive and transitive: Id, Id + 0->1, Id + 1->0, Un: 4.
        ScriptRun.assertCounts(new int[] { 8, 5, 13, 4 }, counts(spec, "# T 2\n",
            new String[] { "Tr", "TrF", "Cl", "RCl" }));
        // T of 3, where a closure needs paths of length 3: the 171 transitive relations and
        // the 29 preorders on 3 points (standard counts, rechecked by enumeration).
        ScriptRun.assertCounts(new int[] { 171, 29 }, counts(spec, "# T 3\n",
            new String[] { "Cl", "RCl" }));
    }

    @Test
    public void firstAndLastOfChains() throws Exception {
        String spec = "[T]\n"
            + "First = [ r : T <-> T | first r in ran r ]\n"
            + "Last = [ c : seq T | last c in ran c ]\n";
        // A chain x1 -> x2 -> ... -> xn -> xn; T of 3 has 3 + 6 + 6 nonempty ones. Its first
        // element is in its range only when n = 1 (3); its last always (15). Others: undefined.
        ScriptRun.assertCounts(new int[] { 3, 15 }, counts(spec, "# T 3\n",
            new String[] { "First", "Last" }));
    }

    @Test
    public void chainTestOfAResultReused() throws Exception {
        String spec = "[T]\n"
            + "SqU = [ r, s : T <-> T | seq (r U s) ]\n"
            + "SqI = [ r, s : T <-> T | seq (r & s) ]\n";
        // T of 2 has 5 chains: {}, 2 of one loop, 2 of x -> y -> y. A result of k pairs comes
        // from 3^k pairs r, s for U, from 3^(4 - k) for &: 1 + 2 * 3 + 2 * 9; 81 + 2 * 27 + 2 * 9.
        ScriptRun.assertCounts(new int[] { 25, 153 }, counts(spec, "# T 2\n",
            new String[] { "SqU", "SqI" }));
    }

    @Test(timeout = 20000)
    public void valuesCopiedReusedAndFull() throws Exception {
        GivenType t = new GivenType("T", new String[] { "a", "b" }, true);
        // A copied chain a -> b -> b has head a.
        FunctionValue c = (FunctionValue) new FunctionValue(new ChainType(t), 2, 2, true).copy();
        c.addMapping(0, 1);
        c.addMapping(1, 1);
        assertEquals(0, c.head());
        // {a -> b} \ {} into an answer that held b -> a.
        RelationType rt = new RelationType(t, t);
        RelationValue r = new RelationValue(rt, 2, 2);
        RelationValue ans = new RelationValue(rt, 2, 2);
        r.addMapping(0, 1);
        ans.addMapping(1, 0);
        r.diff((RelOrFuncValue) new RelationValue(rt, 2, 2), (RelOrFuncValue) ans);
        assertTrue(ans.toString(), ans.equals(r));
        // The full set of 32 elements.
        SetValue all = new SetValue(new SetType(t), 32);
        all.fullSet();
        assertEquals(32, all.card());
        assertTrue(all.toString().endsWith(t.getElementName(31) + " }"));
        RelationValue row = new RelationValue(rt, 1, 32);
        row.setMapping(0, all.bits());
        assertTrue(row.isOnto());
        assertTrue(row.toString().endsWith(t.getElementName(31) + " } }"));
        FunctionValue id = new FunctionValue(rt, 32, 32);
        for (int i = 0; i < 32; i++)
            id.addMapping(i, i);
        assertTrue(id.isOnto());
    }
}
