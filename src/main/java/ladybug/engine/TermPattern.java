/*
 * Declares what term patterns provide: matching a term into replacement bindings and rebuilding a
 * term from them. It also holds a parser that turns a pattern string into a tree of pattern
 * objects. The tokenizer splits only on spaces and parentheses and returns them as tokens, so
 * every other symbol, braces and operators included, must be separated by spaces. parsePattern
 * reads one operand and then either parses a following operator itself or hands off to
 * finishParse; parseDisplay handles braced displays and parseLeaf builds leaves. Each error is
 * reported through LadyBug.parserError and turns into a null return.
 */
package ladybug.engine;

import java.util.StringTokenizer;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;
import ladybug.parse.UnaryOperator;
import ladybug.parse.sym;

/**
 * Term Patterns match against terms, binding variables,
 * and can create and instance of it given a list of bindings.
 **/
public abstract class TermPattern {

    /////////////////////////////////////////////////    Operations

    // //// //// //// //// //// //// //// ///////   Matching

    public abstract ReplacementEnumeration matches(Term t);

    /**
     * Instantiates this pattern given bindings for the variables.
     **/
    public abstract Term instantiate(Term[] replacements, Simplifier s);

    public abstract int numReplacements();

    public abstract String toString();

    public abstract int getTypeClass();
    
    public abstract TermIndex index();

    // // // // // // // // // // // // // // // // // // // //   Parsing

    public static TermPattern parsePattern(String pat) {
        // An empty string, or one of only spaces, throws NoSuchElementException from nextToken
        // rather than reporting a parser error.
        return parsePattern(new StringTokenizer(pat, " ()", true), null);
    }

    // Leaf prefixes select the type class: R = 1, S = 2, G = 3, I = 4.
    public static TermPattern parsePattern(StringTokenizer tokenizer,
                                           String end) {
        String token = tokenizer.nextToken();
        TermPattern right;
        TermPattern left;
        BinaryOperator bop;
        UnaryOperator uop;
        while(token.equals(" "))
            token = tokenizer.nextToken();
        // A leaf token starts with its type letter, and the rest, such as "V1" in "RV1", goes to
        // parseLeaf.
        if(token.startsWith("R")) {
            left = parseLeaf(token.substring(1), Type.RelationTypeClass, tokenizer);
        } else if(token.startsWith("S")) {
            left = parseLeaf(token.substring(1), Type.SetTypeClass, tokenizer);
        } else if(token.startsWith("G")) {
            left = parseLeaf(token.substring(1), Type.GivenTypeClass, tokenizer);
            // A G leaf goes straight to finishParse, so the "$" mapping and the postfix checks
            // below do not apply to it.
            return finishParse(left, tokenizer, end);
        } else if(token.startsWith("I")) {
            left = parseLeaf(token.substring(1), Type.IntTypeClass, tokenizer);
        } else if(token.equals("{")) {
            // A brace token opens a display, and parseDisplay consumes everything up to and
            // including the closing "}".
            left = parseDisplay(tokenizer, "}");
        } else if(token.equals("(")) {
            left = parsePattern(tokenizer, ")");
        } else {
            // Any other token must be a prefix unary operator. Its operand is a bracketed group or
            // the single next token parsed alone, so in "op RV1 op2 RV2" op applies to RV1 only
            // and finishParse then takes op2.
            uop = UnaryOperator.findOperator(token);
            if (uop != null) {
                token = tokenizer.nextToken();
                while(token.equals(" "))
                    token = tokenizer.nextToken();
                if (token.equals("("))
                    left = parsePattern(tokenizer, ")");
                else
                    left = parsePattern(token);
                if (left == null)
                    return null;
                return finishParse(new UnaryTermPattern(uop, left),
                                   tokenizer, end);
            } else {
                LadyBug.parserError("Unknown token: " + token);
                return null;
            }
        }
        if (left == null)
            return null;
        // Running out of tokens is fine at top level, but inside a group it means the closing
        // token is missing.
        if (!tokenizer.hasMoreTokens()) {
            if (end != null) {
                LadyBug.parserError("Expected " + end +
                                    " in Term Pattern string");
                return null;
            }
            return left;
        }
        token = tokenizer.nextToken();
        while(token.equals(" ") && tokenizer.hasMoreTokens())
            token = tokenizer.nextToken();
        // Trailing spaces at top level end the pattern.
        if (token.equals(" ") && end == null)
            return left;
        if (end != null && token.equals(end))
            return left;
        // A token may name both a binary and a unary operator; the checks below use what follows
        // it to decide which one applies.
        bop = BinaryOperator.findOperator(token);
        // When no operator is found for "$", it maps to the override operator.
        if (bop == null && token.equals("$"))
            bop = BinaryOperator.findOperator(sym.OVERRIDE);
        uop = UnaryOperator.findOperator(token);
        if (bop == null) {
            if (uop == null) {
                LadyBug.parserError("Unexpected " + token +
                      " in Term Pattern string");
                return null;
            } else {
                return finishParse(new UnaryTermPattern(uop, left), tokenizer, end);
            }
        }
        // At top level, an operator that is the last token is taken as postfix unary.
        if (uop != null && end == null) {
            if (!tokenizer.hasMoreElements())
                return new UnaryTermPattern(uop, left);
        }
        token = tokenizer.nextToken();
        while(token.equals(" "))
            if (tokenizer.hasMoreElements())
                token = tokenizer.nextToken();
            else
                break;
        // Only spaces followed the operator, so it is postfix unary after all.
        if (uop != null && end == null) {
            if (token.equals(" "))
                return new UnaryTermPattern(uop, left);
        }
        if (uop != null && end != null) {
            if (token.equals(end))
                return new UnaryTermPattern(uop, left);
        }
        // The right operand is a bracketed group or the single next token alone, and finishParse
        // handles whatever follows. For example, "RV1 op RV2 op RV3", with op only binary, gives
        // (RV1 op RV2) op RV3.
        if (token.equals("("))
            right = parsePattern(tokenizer, ")");
        else
            right = parsePattern(token);
        if (right == null)
            return null;
        return finishParse(new BinaryTermPattern(bop, left, right), tokenizer, end);
    }

    // Parses a relation/set display: "{ TERM-Pattern -> TERM-Pattern }"
    public static TermPattern parseDisplay(StringTokenizer tokenizer,
                                           String end) {
        TermPattern from;
        TermPattern to;
        String token = tokenizer.nextToken();
        while(token.equals(" "))
            token = tokenizer.nextToken();
        // The element is a bracketed group or one token on its own, so "{ RV1 op RV2 }" fails at
        // op unless the operation is wrapped in parentheses.
        if (token.equals("("))
            from = parsePattern(tokenizer, ")");
        else
            from = parsePattern(token);
        if (from == null)
            return null;
        if (end == null && !tokenizer.hasMoreElements())
            return new SetDisplayPattern(from);
        token = tokenizer.nextToken();
        while(token.equals(" "))
            token = tokenizer.nextToken();
        // A closing brace right after the element gives a set display. Otherwise a "->" and a
        // second element must follow, giving a relation display.
        if(token.equals(end))
            return new SetDisplayPattern(from);
        if (!token.equals("->")) {
            LadyBug.parserError("Expected a -> in Term Pattern string, got " + token);
            return null;
        }
        token = tokenizer.nextToken();
        while(token.equals(" "))
            token = tokenizer.nextToken();
        if (token.equals("("))
            to = parsePattern(tokenizer, ")");
        else
            to = parsePattern(token);
        if (to == null)
            return null;
        // finishParse, called with end "}", then requires the closing brace.
        return finishParse(new RelDisplayPattern(from, to),
                           tokenizer, end);
    }

    private static TermPattern finishParse(TermPattern tpat,
        StringTokenizer tokenizer, String end) {
        String token;
        UnaryOperator uop;
        BinaryOperator bop;
        TermPattern right;
        // Inside a group only the closing token may follow one completed operation. So "( RV1 op
        // RV2 op RV3 )" reports "Expected )", and longer chains need nested parentheses.
        if (end != null) {
            token = tokenizer.nextToken();
            while(token.equals(" "))
                token = tokenizer.nextToken();
            if (!token.equals(end)) {
                LadyBug.parserError("Expected " + end +
                                    " in Term Pattern string");
                return null;
            }
            return tpat;
        } else if (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            while(token.equals(" ") && tokenizer.hasMoreTokens())
                token = tokenizer.nextToken();
            // Only trailing spaces remain, so the pattern ends here.
            if (token.equals(" ")) {
                return tpat;
            } else if ((uop = UnaryOperator.findOperator(token)) != null) {
                return finishParse(new UnaryTermPattern(uop, tpat),
                         tokenizer, end);
            } else if ((bop = BinaryOperator.findOperator(token)) != null) {
                right = parsePattern(tokenizer, end);
                if (right == null)
                    return null;
                return new BinaryTermPattern(bop, tpat, right);
            } else {
                LadyBug.parserError("Unexpected " + token +
                     " at end of Term Pattern string");
                return null;
            }
        } else {
            return tpat;
        }
    }

    /**
     * Leaf forms after the type letter are "{}" or "Un" with an optional number (relation or set
     * only), "Id" with an optional number (relation only), "V" plus a number, "C" plus a number
     * (Int or Given only), and a bare number. For example, "S{}2" passes 2 with the set type
     * class. A non-numeric rest such as "RX" or "RV" makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static TermPattern parseLeaf(String leaf, int typeClass,
                                          StringTokenizer tokenizer) {
        if(leaf.startsWith("{}")) {
            if(typeClass == Type.RelationTypeClass || typeClass == Type.SetTypeClass) {
                if(leaf.length() > 2)
                    return new EmptyTermPattern(Integer.parseInt(leaf.substring(2)), typeClass);
                else
                    return new EmptyTermPattern(typeClass);
            } else {
                LadyBug.parserError(
                      "Inconsistent typeclass for {}");
                return null;
            }
        } else if(leaf.startsWith("Id")) {
            if(typeClass == Type.RelationTypeClass) {
                if(leaf.length() > 2)
                    return new IdTermPattern(Integer.parseInt(leaf.substring(2)));
                else
                    return new IdTermPattern();
            } else {
                LadyBug.parserError(
                      "Inconsistent typeclass for Id");
                return null;
            }
        } else if(leaf.startsWith("Un")) {
            if(typeClass == Type.RelationTypeClass || typeClass == Type.SetTypeClass) {
                if(leaf.length() > 2)
                    return new UnivTermPattern(Integer.parseInt(leaf.substring(2)), typeClass);
                else
                    return new UnivTermPattern(typeClass);
            } else {
                LadyBug.parserError(
                      "Inconsistent typeclass for Un");
                return null;
            }
        } else if(leaf.startsWith("V")) {
            // V is accepted with every type class.
            return new VarTermPattern(Integer.parseInt(leaf.substring(1)), typeClass);
        } else if(leaf.startsWith("C")) {
            if(typeClass == Type.IntTypeClass || typeClass == Type.GivenTypeClass) {
                return new ScalarConstPattern(Integer.parseInt(leaf.substring(1)), typeClass);
            } else {
                LadyBug.parserError(
                      "Inconsistent typeclass for scalar constant");
                return null;
            }
        } else {
            return new ArbTermPattern(Integer.parseInt(leaf), typeClass);
        }
    }

}
