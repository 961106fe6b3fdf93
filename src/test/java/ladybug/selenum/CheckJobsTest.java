package ladybug.selenum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script jobs as "LadyBug -script FILE" runs them: load, schema / claim, check with its
 * limits and scope, and their error paths.
 */
public class CheckJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String SETS = "[T]\n"
        + "S = [ a : set T ]\n"
        + "None = [ a : set T | a < {} ]\n"
        + "Holds :: [ a, b : set T | a & b <= a ]\n"
        + "Fails :: [ a, b : set T | a <= b ]\n";

    @Test
    public void roomsScriptChecksSchemaAndClaims() throws Exception {
        String out = ScriptRun.run(new File("examples/rooms.script"));
        // State (Person 2): with guests = both persons and owner = {} alone, fav is any partial
        // map of 2 persons to 3 colours, 16 maps in (16 + 4) / 2 = 10 classes under swapping the
        // persons, so State has more than 10 models: the default search limit 10 stops it, and
        // LimitDisplay 3 shows three.
        assertTrue(out, out.contains("Script rooms.script: Found 10 models (3 displayed)"));
        assertTrue(out, out.contains("Script rooms.script: Model 3:"));
        assertFalse(out, out.contains("Model 4:"));
        assertTrue(out, out.contains("guests : set Person = "));
        // ran (guests <: owner) = ran owner, since dom owner <= guests.
        assertTrue(out, out.contains(
            "No counterexamples found: claim OwnersAreGuests holds within the scope"));
        // GuestsOwn fails for every state with a guest and owner = {} (more than 10 of them);
        // the claim's own solver keeps the default limits: 10 found, all 10 displayed.
        assertTrue(out, out.contains("Script rooms.script: Found 10 counterexamples\n"));
        assertTrue(out, out.contains("Counterexample 10:"));
        assertEquals(3, ScriptRun.cases(out).length);
    }

    @Test
    public void failedLoadStopsTheScript() throws Exception {
        File dir = tmp.getRoot();
        // A missing file, and a file that ends inside a schema: neither script goes on.
        File missing = new File(dir, "m.script");
        ScriptRun.write(missing, "load " + new File(dir, "nope.spec").getAbsolutePath()
                        + "\nconsole after\n");
        String out = ScriptRun.run(missing);
        assertTrue(out, out.contains("Parse failed"));
        assertFalse(out, out.contains("after"));

        out = ScriptRun.run(dir, "[T]\nS = [ a : set T\n", "console after\n");
        assertTrue(out, out.contains("Error: "));
        assertTrue(out, out.contains("Parse failed"));
        assertFalse(out, out.contains("after"));
    }

    @Test
    public void unknownSchemaOrClaimIsReported() throws Exception {
        String out = ScriptRun.run(tmp.getRoot(), SETS, "schema Nope\nclaim Holds2\n");
        assertTrue(out, out.contains("Script could not find schema Nope"));
        assertTrue(out, out.contains("Script could not find schema Holds2"));
    }

    @Test
    public void checkReportsNoModelsAndClaimsThatHoldOrFail() throws Exception {
        String out = ScriptRun.run(tmp.getRoot(), SETS, "schema None\n# T 2\n"
            + ScriptRun.COUNT_ALL + "check\nclaim Holds\n" + ScriptRun.COUNT_ALL + "check\n"
            + "claim Fails\n" + ScriptRun.COUNT_ALL + "check\n");
        assertTrue(out, out.contains("No models found for schema None"));
        assertTrue(out, out.contains("No counterexamples found: claim Holds holds within the scope"));
        // Counterexamples of a <= b over T of 2: 16 pairs less the 3^2 = 9 with a <= b.
        assertTrue(out, out.contains("Found 7 counterexamples (0 displayed)"));
        assertEquals(3, ScriptRun.cases(out).length);
    }

    @Test
    public void limitsAndScopeShapeTheCheck() throws Exception {
        // S has 2^3 = 8 models for T of 3 and 4 for T of 2 (no isomorph elimination).
        String out = ScriptRun.run(tmp.getRoot(), SETS, "schema S\n# T 3\n"
            + "untoggle Isomorph Elimination\nset LimitSearch 5\nset LimitDisplay 2\ncheck\n"
            + "set LimitSearch all\ncheck\n# T 2\ncheck\n");
        assertArrayEquals(out, new int[] { 5, 8, 4 }, ScriptRun.counts(out));
        assertTrue(out, out.contains("Found 5 models (2 displayed)"));
        assertTrue(out, out.contains("Model 2:"));
        assertFalse(out, out.contains("Model 3:"));
        assertTrue(out, out.contains("a : set T = "));
    }

    @Test
    public void chainsSkipLongRunsOfUnfillableColorSequences() throws Exception {
        // Each named value is a color of its own, so isomorph elimination keeps every chain over
        // 7 of them: 1 + 7 + 7 * 6 + ... + 7! = 13700, among 960800 color sequences.
        String out = ScriptRun.run(tmp.getRoot(), "[T]\nE == {e0, e1, e2, e3, e4, e5, e6}\n"
            + "S = [ c : seq E ]\n", "schema S\n" + ScriptRun.COUNT_CLASSES + "check\n");
        ScriptRun.assertCounts(new int[] { 13700 }, ScriptRun.counts(out));
    }

    @Test
    public void partitionsKeepTheirBlocksInImportingSchemas() throws Exception {
        // Each of the 2 elements of A lies in block a or b: 4 models, in S and in T, which
        // imports S. In V, a' = a fixes b' too: again 4.
        String spec = "[A]\nS = [ a, b : P part A | a <= a ]\nT = [ S | b <= b ]\n"
            + "V = [ S S' | a' = a ]\n";
        ScriptRun.assertCounts(new int[] { 4, 4, 4 }, ScriptRun.counts(tmp.getRoot(), spec,
            "# A 2\n", ScriptRun.COUNT_ALL, new String[] { "S", "T", "V" }));
    }
}
