package ladybug.selenum;

import static org.junit.Assert.assertEquals;

import ladybug.engine.RelationValue;
import ladybug.engine.Scope;
import ladybug.engine.SetValue;
import ladybug.parse.GivenType;
import ladybug.parse.RelationType;
import ladybug.parse.SetType;
import ladybug.parse.TypeList;
import ladybug.parse.Variable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test commands that the comparison and predicate peers build (Tester and its commands),
 * seen through model counts of tiny schemas, without isomorph elimination and with no limits.
 * Each expected count is worked out by hand.
 */
public class PredicatesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int[] counts(String spec, String scope, String[] schemas) throws Exception {
        return ScriptRun.counts(tmp.getRoot(), spec, scope, ScriptRun.COUNT_ALL, schemas);
    }

    @Test
    public void setAndScalarComparisons() throws Exception {
        String spec = "[T]\n"
            + "Eq = [ a, b : set T | a = b ]\n"
            + "Sub = [ a, b : set T | a <= b ]\n"
            + "SSub = [ a, b : set T | a < b ]\n"
            + "Sup = [ a : set T | a => T ]\n"
            + "Sup2 = [ a : set T | T => a ]\n"
            + "Elem = [ x : T  a : set T | x in a ]\n"
            + "NElem = [ x : T  a : set T | x not in a ]\n"
            + "One = [ a : set T | one a ]\n"
            + "XEq = [ x, y : T | x = y ]\n"
            + "XNe = [ x, y : T | not x = y ]\n"
            + "Or = [ a, b : set T | a = {} or b = T ]\n";
        // T of 3, per element: = 2^3; <= 3^3; < 27 - 8; a => T only a = T; T => a all 8;
        // in: 3 * 2^2; not in: 3 * 2^2; one (at most one element): 1 + 3; x = y 3; x /= y 6;
        // or: 8 + 8 - 1.
        ScriptRun.assertCounts(new int[] { 8, 27, 19, 1, 8, 12, 12, 4, 3, 6, 15 },
            counts(spec, "# T 3\n", new String[] { "Eq", "Sub", "SSub", "Sup", "Sup2", "Elem",
                                                   "NElem", "One", "XEq", "XNe", "Or" }));
    }

    @Test
    public void relationComparisons() throws Exception {
        String spec = "[T]\n"
            + "Sub = [ r, s : T <-> T | r <= s ]\n"
            + "SSub = [ r, s : T <-> T | r < s ]\n"
            + "Eq = [ r, s : T <-> T | r = s ]\n"
            + "Ne = [ r, s : T <-> T | not r = s ]\n"
            + "RF = [ r : T <-> T  f : T +> T | r <= f ]\n"
            + "RFs = [ r : T <-> T  f : T +> T | r < f ]\n"
            + "FR = [ r : T <-> T  f : T +> T | f <= r ]\n"
            + "FRs = [ r : T <-> T  f : T +> T | f < r ]\n"
            + "FEq = [ r : T <-> T  f : T +> T | r = f ]\n"
            + "Sup = [ r : T <-> T  f : T +> T | r => f ]\n";
        // T of 2, 4 pairs: <= 3^4; < 81 - 16; = 16; /= 256 - 16. The 9 partial functions have
        // 0, 1 or 2 pairs (1, 4, 4 of them): r <= f: 1 + 4 * 2 + 4 * 4 = 25, strict 25 - 9;
        // f <= r: 16 + 4 * 8 + 4 * 4 = 64, strict 64 - 9; r = f 9; r => f as f <= r.
        ScriptRun.assertCounts(new int[] { 81, 65, 16, 240, 25, 16, 64, 55, 9, 64 },
            counts(spec, "# T 2\n", new String[] { "Sub", "SSub", "Eq", "Ne", "RF", "RFs", "FR",
                                                   "FRs", "FEq", "Sup" }));
    }

    @Test
    public void relationPredicates() throws Exception {
        String spec = "[A, B]\n"
            + "Fun = [ r : A <-> B | fun r ]\n"
            + "Inj = [ r : A <-> B | inj r ]\n"
            + "Tot = [ r : A <-> B | tot r ]\n"
            + "Suj = [ r : A <-> B | suj r ]\n"
            + "Bij = [ r : A <-> B | inj r and suj r ]\n"
            + "NFun = [ r : A <-> B | not fun r ]\n"
            + "SujNInj = [ r : A <-> B | suj r and not inj r ]\n"
            + "FInj = [ f : A +> B | inj f ]\n"
            + "FTot = [ f : A +> B | tot f ]\n"
            + "FFun = [ f : A +> B | fun f ]\n"
            + "FSuj = [ f : B +> A | suj f ]\n";
        // A of 2, B of 3: a relation is 2 rows (of 3 bits) or 3 columns (of 2 bits).
        // fun: rows of at most one, 4^2; inj: columns of at most one, 3^3; tot: nonempty rows,
        // 7^2; suj: nonempty columns, 3^3; both inj and suj: columns of exactly one, 2^3;
        // not fun 64 - 16; suj and not inj 27 - 8. Functions A +> B: injective 1 + 2 * 3 + 3 * 2;
        // total 3^2; all 16 are fun; B +> A onto A: 27 - 8 - 8 + 1.
        ScriptRun.assertCounts(new int[] { 16, 27, 49, 27, 8, 48, 19, 13, 9, 16, 12 },
            counts(spec, "# A 2\n# B 3\n", new String[] { "Fun", "Inj", "Tot", "Suj", "Bij",
                "NFun", "SujNInj", "FInj", "FTot", "FFun", "FSuj" }));
    }

    @Test
    public void chains() throws Exception {
        String spec = "[T]\n"
            + "Seq = [ r : T <-> T | seq r ]\n"
            + "Chain = [ c : seq T | c & c <= c ]\n";
        // A chain x1 -> ... -> xn -> xn over T of 3: the empty one, 3 of one element, 3 * 2 of
        // two, 3! of three: 16, whether tested on a relation or generated as a seq.
        ScriptRun.assertCounts(new int[] { 16, 16 }, counts(spec, "# T 3\n",
            new String[] { "Seq", "Chain" }));
    }

    @Test
    public void cardinalityBoundsAndLargeScopes() throws Exception {
        StringBuffer t = new StringBuffer("T == {t0");
        for (int i = 1; i < 20; i++)
            t.append(", t").append(i);
        String spec = t + "}\n[A, B]\nO = [ s : one T ]\nR = [ r : A <-> B ]\nE = [ b : set B ]\n";
        // At most one of 20 named elements, with isomorph elimination off and on: 1 + 20.
        // A of 1, B of 31: one class per image size, 0..31. Some set over B of 31: found.
        ScriptRun.assertCounts(new int[] { 21 }, counts(spec, "", new String[] { "O" }));
        ScriptRun.assertCounts(new int[] { 21, 32 }, ScriptRun.counts(tmp.getRoot(), spec,
            "# A 1\n# B 31\n", ScriptRun.COUNT_CLASSES, new String[] { "O", "R" }));
        ScriptRun.assertCounts(new int[] { 1 }, ScriptRun.counts(tmp.getRoot(), spec,
            "# B 31\n", "untoggle Isomorph Elimination\nset LimitSearch 1\n",
            new String[] { "E" }));
    }

    private static int count(Generator g) {
        int n = 0;
        for (g.reset(); g.hasMoreElements(); n++)
            g.nextValue();
        return n;
    }

    @Test
    public void generatorsTakeANewDomainOrRange() throws Exception {
        GivenType a = new GivenType("A");
        TypeList tl = new TypeList();
        tl.addType(a);
        Scope sc = new Scope(tl);
        SetType st = new SetType(a);
        SetValue none = new SetValue(st, sc), first = new SetValue(st, sc);
        SetValue s = new SetValue(st, sc);
        first.addElement(0);
        Variable v = new Variable("r", new RelationType(a, a), null, null);
        RelationValue r = new RelationValue((RelationType) v.getType(), sc);
        // A of 3, rows or columns cut to {0}: 2^3 relations; subsets of {0}: 2.
        RelBndGenerator rg =
            new RelBndGenerator(r, v, sc, new RelExhGenerator(r, v, sc), null, none);
        rg.setDomain(first);
        assertEquals(8, count(rg));
        rg = new RelBndGenerator(r, v, sc, new RelExhGenerator(r, v, sc), none, null);
        rg.setRange(first);
        assertEquals(8, count(rg));
        v = new Variable("s", st, null, null);
        SetBndGenerator sg =
            new SetBndGenerator(s, v, sc, new SetExhGenerator(s, v, sc), null, null);
        sg.setDomain(first);
        assertEquals(2, count(sg));
        // Without a coloring one set per size; a reset after a look ahead starts again at {}.
        SetIsoGenerator ig = new SetIsoGenerator(s, v, sc, null);
        ig.reset();
        ig.nextSet();
        ig.hasMoreElements();
        ig.reset();
        assertEquals(0, ig.nextSet().card());
    }
}
