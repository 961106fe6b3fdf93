package ladybug.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import ladybug.engine.LadyBug;
import ladybug.util.SimpleConsole;

/**
 * Operator precedence and associativity, seen in how the parse trees print. Tighter to looser:
 * postfix ~ + *, prefix dom ran, <: <; :> ;>, ., ;, &, U \ (+), predicates, not, and, or,
 * implies (right). A tree that grouped otherwise would print with other parentheses.
 */
public class PrecedenceTest
{
    private static String console;

    @BeforeClass
    public static void loadSpec()
    {
        LadyBug.init();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(out, true)));
        boolean ok = LadyBug.load(new File("src/test/resources/parse/precedence.spec"));
        console = out.toString();
        assertTrue(console, ok);
    }

    private static String formula(String schema)
    {
        Schema s = LadyBug.findSchema(schema);
        assertTrue(schema + " in " + console, s != null);
        return s.formula().toString();
    }

    // Each source line prints back unchanged when the tree groups as the table says; the
    // grouping is given in the comment.
    @Test
    public void termOperatorsGroupByPrecedence()
    {
        assertEquals("a U b & c = a", formula("P1"));      // a U (b & c)
        assertEquals("a & b U c = a", formula("P2"));      // (a & b) U c
        assertEquals("dom r U a = b", formula("P3"));      // (dom r) U a
        assertEquals("a <: r ; q = r", formula("P4"));     // (a <: r) ; q
        assertEquals("dom r~ = a", formula("P5"));         // dom (r~)
        assertEquals("r.a \\ b = c", formula("P6"));       // (r . a) \ b
        assertEquals("a \\ b \\ c = a", formula("P7"));    // (a \ b) \ c: left associative
        assertEquals("fun r U q", formula("P8"));          // fun (r U q)
        // parentheses in the source keep the other grouping
        assertEquals("(a U b) & c = a", formula("Q1"));
        assertEquals("dom (r U q) = a", formula("Q2"));
        assertEquals("a \\ (b \\ c) = a", formula("Q3"));
    }

    // not a = b and b = c or c = d implies d = a
    //   = ((not A and B) or C) implies D = not ((not A and B) or C) or D
    //   = ((A or not B) and not C) or D, printed "(A or not B) and not C or D".
    // A implies B implies C = A implies (B implies C) = not A or not B or C.
    // (left-grouped it would be (A and not B) or C)
    @Test
    public void formulaOperatorsGroupByPrecedence()
    {
        assertEquals("(a = b or not b = c) and not c = d or d = a", formula("F1"));
        assertEquals("not a = b or not b = c or c = d", formula("F2"));
        assertEquals("a = b or b = c and c = d", formula("F3"));   // A or (B and C)
    }
}
