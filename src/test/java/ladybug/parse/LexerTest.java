package ladybug.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import java_cup.runtime.Symbol;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ladybug.engine.LadyBug;
import ladybug.engine.ScalarValue;
import ladybug.util.SimpleConsole;

/**
 * The scanner: how names are classified through the symbol table, reserved words, longest-match
 * operators, comments and token places; and the scoping of names as a parse sees it.
 */
public class LexerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ByteArrayOutputStream console;

    @Before
    public void setUp()
    {
        LadyBug.init();
        console = new ByteArrayOutputStream();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(console, true)));
    }

    private File write(String text) throws IOException
    {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** Scans the text with the table; returns the symbols before EOF. */
    private Vector scan(String text, SymbolTable table) throws IOException
    {
        Lexer lx = new Lexer(write(text));
        lx.setSymbolTable(table);
        Vector v = new Vector();
        for (Symbol s = lx.next_token(); s.sym != sym.EOF; s = lx.next_token())
            v.addElement(s);
        return v;
    }

    /** The token codes of the text, scanned with an empty table. */
    private int[] codes(String text) throws IOException
    {
        Vector v = scan(text, new SymbolTable());
        int[] c = new int[v.size()];
        for (int i = 0; i < c.length; i++)
            c[i] = ((Symbol)v.elementAt(i)).sym;
        return c;
    }

    private static SourceLoc loc(Object symbol)
    {
        return ((Token)((Symbol)symbol).value).getLocation();
    }

    // Each kind of binding gives its own token, carrying the bound object; an unbound name is
    // IDENT. A variable lives in the open scope and is gone once the scope is closed.
    @Test
    public void namesAreClassifiedByTheirBinding() throws Exception
    {
        SymbolTable t = new SymbolTable();
        GivenType g = new GivenType("T");
        Schema s = new Schema("S", false);
        Transition op = new Transition("Op", false);
        ScalarValue c = new ScalarValue(g, 0);
        t.put("T", g, SymbolTable.TYPE);
        t.put("S", s, SymbolTable.SCHEMA);
        t.put("Op", op, SymbolTable.OPERATION);
        t.put("c", c, SymbolTable.CONSTANT);
        t.push(s);
        Variable v = new Variable("v", g, s, SourceLoc.noLoc);
        t.put("v", v, SymbolTable.VARIABLE);

        Lexer lx = new Lexer(write("T S Op v c w v"));
        lx.setSymbolTable(t);
        Symbol[] got = new Symbol[7];
        for (int i = 0; i < 6; i++)
            got[i] = lx.next_token();
        t.pop();
        got[6] = lx.next_token();
        int[] want = { sym.TYPENAME, sym.SCHEMANAME, sym.OPNAME, sym.VARNAME, sym.CONSTNAME,
                       sym.IDENT, sym.IDENT };
        for (int i = 0; i < 7; i++)
            assertEquals("token " + i, want[i], got[i].sym);
        assertSame(g, ((TypeToken)got[0].value).type);
        assertSame(s, ((SchemaToken)got[1].value).schema);
        assertSame(op, ((SchemaToken)got[2].value).schema);
        assertSame(v, ((VariableToken)got[3].value).var);
        assertSame(c, ((ConstantToken)got[4].value).getValue());
        assertEquals("w", ((IdentToken)got[5].value).string);
        assertEquals(sym.EOF, lx.next_token().sym);
    }

    // Reserved words are case-sensitive and a word is read whole, so "Union" or "dom2" are names.
    @Test
    public void reservedWordsAreWholeAndCaseSensitive() throws IOException
    {
        assertArrayEquals(new int[] { sym.AND, sym.OR, sym.NOT, sym.IMPLIES, sym.IN, sym.PART,
                                      sym.DOM, sym.RAN, sym.SET, sym.ONE, sym.FUN, sym.INJ,
                                      sym.TOT, sym.SUJ, sym.FIRST, sym.LAST, sym.SEQ, sym.CONST,
                                      sym.UNION, sym.ID, sym.UN, sym.TRUE, sym.FALSE },
                          codes("and or not implies in part dom ran set one fun inj tot suj"
                                + " first last seq const U Id Un true false"));
        int[] names = codes("And AND u Union dom2 _in x_1 ID");
        assertEquals(8, names.length);
        for (int i = 0; i < names.length; i++)
            assertEquals("word " + i, sym.IDENT, names[i]);
    }

    // Each operator is taken at its longest spelling, also with no blanks around it.
    @Test
    public void operatorsMatchLongestFirst() throws IOException
    {
        assertArrayEquals(new int[] { sym.IFF, sym.REL, sym.OVERRIDE, sym.DOTDOTDOT,
                                      sym.SUBSETEQ, sym.DOMRES, sym.DOMSUB, sym.SUPSETEQ,
                                      sym.DEFEQ, sym.MAPSTO, sym.PFUN, sym.RANRES,
                                      sym.COLONCOLON, sym.RANSUB, sym.DOTDOT, sym.EMPTYSET },
                          codes("<=> <-> (+) ... <= <: <; => == -> +> :> :: ;> .. {}"));
        assertArrayEquals(new int[] { sym.SUBSET, sym.EQUALS, sym.CLOSURE, sym.COLON, sym.SEMI,
                                      sym.DOT, sym.LBRACE, sym.RBRACE, sym.LBRACKET,
                                      sym.RBRACKET, sym.LPAREN, sym.RPAREN, sym.COMMA, sym.BAR,
                                      sym.INTER, sym.DIFF, sym.INVERSE, sym.RCLOSURE,
                                      sym.PRIME, sym.CARD, sym.MINUS },
                          codes("< = + : ; . { } [ ] ( ) , | & \\ ~ * ' # -"));
        // a<=>b, x'=x, r~;s, (+) against ( +), {} against { }, :::, ...., <=>=
        assertArrayEquals(new int[] { sym.IDENT, sym.IFF, sym.IDENT,
                                      sym.IDENT, sym.PRIME, sym.EQUALS, sym.IDENT,
                                      sym.IDENT, sym.INVERSE, sym.SEMI, sym.IDENT,
                                      sym.OVERRIDE, sym.LPAREN, sym.CLOSURE, sym.RPAREN,
                                      sym.EMPTYSET, sym.LBRACE, sym.RBRACE,
                                      sym.COLONCOLON, sym.COLON, sym.DOTDOTDOT, sym.DOT,
                                      sym.IFF, sym.EQUALS },
                          codes("a<=>b x'=x r~;s (+)( +) {}{ } ::: .... <=>="));
    }

    // "--" runs to the end of the line (any of \n, \r\n, \r); a lone "-" and "->" are operators.
    @Test
    public void commentsRunToTheEndOfTheLine() throws IOException
    {
        assertArrayEquals(new int[] { sym.IDENT, sym.IDENT, sym.IDENT, sym.MAPSTO, sym.MINUS,
                                      sym.MINUS, sym.IDENT },
                          codes("a -- b in c\nd--e\r\nf -> - -\rg -- last"));
    }

    // Lines and columns count from 1; "\r\n" ends one line; a tab is one column. Columns of a
    // token span its characters.
    @Test
    public void tokensCarryTheirPlace() throws IOException
    {
        Vector v = scan("-- note\r\n  foo <=>\n\tbar", new SymbolTable());
        assertEquals(3, v.size());
        SourceLoc foo = loc(v.elementAt(0)), iff = loc(v.elementAt(1)), bar = loc(v.elementAt(2));
        assertEquals("2:3-2:5", foo.start_line + ":" + foo.start_char + "-" + foo.end_line + ":" + foo.end_char);
        assertEquals("2:7-2:9", iff.start_line + ":" + iff.start_char + "-" + iff.end_line + ":" + iff.end_char);
        assertEquals("3:2", bar.start_line + ":" + bar.start_char);
    }

    // A character that starts no token is reported at its place and skipped.
    @Test
    public void illegalCharacterIsReportedAndSkipped() throws IOException
    {
        assertArrayEquals(new int[] { sym.IDENT, sym.IDENT }, codes("a\n $b"));
        String out = console.toString();
        assertTrue(out, out.matches("(?s).*Error: [^\\n]*:2:2: Illegal character '\\$'.*"));
    }

    /** Loads the specification text; returns the console output, with the result of load. */
    private String load(String text, boolean ok) throws IOException
    {
        boolean loaded = LadyBug.load(write(text));
        assertEquals(console.toString(), ok, loaded);
        return console.toString();
    }

    // A schema's variables are visible in its own formulas and in a schema that imports it,
    // and nowhere else; the name can be declared again in the next schema.
    @Test
    public void variablesAreScopedToTheirSchema() throws IOException
    {
        load("[T]\nS = [ x : set T | x = x ]\nR = [ x : T ]\nI = [ S | x = {} ]\n", true);
        String out = load("[T]\nS = [ x : set T ]\nR = [ y : set T | y = x ]\n", false);
        assertTrue(out, out.contains(":3:23: x is not declared"));
    }

    // A name bound as a type, schema, operation or variable cannot be declared again. (Each
    // case alone: the name is bound anew, so later uses of it go astray.)
    @Test
    public void boundNamesCannotBeRedefined() throws IOException
    {
        assertTrue(load("[T]\nT = [ ]\n", false).contains(":2:1: T is already defined as a type"));
        assertTrue(load("[T]\nS = [ ]\nS = [ ]\n", false)
                   .contains(":3:1: S is already defined as a schema"));
        assertTrue(load("[T]\nOp(p : T) = [ ]\nOp = [ ]\n", false)
                   .contains(":3:1: Op is already defined as an operation"));
        assertTrue(load("[T]\nS = [ x : T  x : set T ]\n", false)
                   .matches("(?s).*:2:14: .*x redeclared.*"));
    }
}
