package ladybug.engine;

import java.util.StringTokenizer;

import ladybug.parse.BinaryOperator;
import ladybug.parse.Formula;
import ladybug.parse.FormulaIndex;
import ladybug.parse.Operator;
import ladybug.parse.Term;
import ladybug.parse.UnaryOperator;

/**
 * A parsed formula pattern.
 * Formula patterns are formulas with meta-variables.
 */
public abstract class FormulaPattern
{
	
	/**
	 * Return an enumeration of all matches in the formula.
	 */
	public abstract ReplacementEnumeration matches(Formula formula);
	public abstract int numReplacements();
	public abstract Formula instantiate(Term[] replacements, Simplifier simplifier);
	public abstract String toString();
    public abstract Operator getOperator();
    public abstract FormulaIndex index(); 
	
	// Pattern parser

   	/**
	 * Parse a pattern from a string.
	 */
	public static FormulaPattern parsePattern(String pat) {
		// Returning delimiters makes spaces and parentheses separate tokens, so every read skips "
		// " tokens. "{" is not a delimiter, so it is recognized only when it stands alone.
		// nextToken throws NoSuchElementException when input runs out, e.g. for an empty or blank
		// pattern.
		StringTokenizer tokenizer = new StringTokenizer(pat, " ()", true);
		String token;
		TermPattern left;
		UnaryOperator uop;
		boolean negated = false;
		
		token = tokenizer.nextToken();
		// skip whitespace
		while (token.equals(" ")) 
			token = tokenizer.nextToken();

		// A pattern starting with true or false is complete, and any later text is ignored.
		if (token.equals("true")) {
			return new ConstFormulaPattern(true);
		} else if (token.equals("false")) {
			return new ConstFormulaPattern(false);
		} else if (token.equals("not")) {
		    // A leading "not" and a "not" before the operator set the same flag. Two of them still
		    // give a negated pattern.
		    negated = true;
		    token = tokenizer.nextToken();
			// skip whitespace
			while (token.equals(" ")) 
				token = tokenizer.nextToken();
		}

		if (token.equals("(")) {
			left = TermPattern.parsePattern(tokenizer, ")");
		} else if (token.equals("{")) {
			left = TermPattern.parseDisplay(tokenizer, "}");
		} else {
			// might be a predicate
			uop = UnaryOperator.findOperator(token);
			// An operator name must be followed by "(" for the prefix predicate form. Any other
			// token starts a term.
			if (uop == null) {
				// must be a leading term.
			    left = TermPattern.parsePattern(token);
			} else {
				// Found the start of a predicate.
				token = tokenizer.nextToken();
				// skip whitespace
				while (token.equals(" ")) 
					token = tokenizer.nextToken();
				if (!(token.equals("("))) {
					LadyBug.parserError("Expected a ( in " + pat);
					return null;
				}
				// Parse the argument.
				left = TermPattern.parsePattern(tokenizer, ")");
				if (left == null) return null;
				return new PredicatePattern(negated,uop,left);
			}
		}
		// Every parse failure returns null.
		if (left == null) return null;
		
    	// Either a leading binary comparison or predicate.
		token = tokenizer.nextToken();
		// skip whitespace
		while (token.equals(" ")) 
			token = tokenizer.nextToken();
		if (token.equals("not")) {
			negated = true;
		    token = tokenizer.nextToken();
			// skip whitespace
			while (token.equals(" ")) 
				token = tokenizer.nextToken();
		}
		// A binary operator is tried first. Otherwise the token must be a unary operator applied
		// to the left term in postfix form.
		BinaryOperator bop = BinaryOperator.findOperator(token);
		if (bop == null) {
		    uop = UnaryOperator.findOperator(token);
			if (uop == null) {
				LadyBug.parserError("Expected a leading unary in " + pat);
				return null;
			} else {
				return new PredicatePattern(negated,uop,left);
			}
		}
		// now parse the right side of the comparison
		token = tokenizer.nextToken();
		// skip whitespace
		while (token.equals(" ")) 
			token = tokenizer.nextToken();
		TermPattern right;
		if (token.equals("(")) {
			right = TermPattern.parsePattern(tokenizer, ")");
		} else if (token.equals("{")) {
			right = TermPattern.parseDisplay(tokenizer, "}");
		} else {
			// possibly an application
			right = TermPattern.parsePattern(token);
		}
		if (right == null) return null;
		return new ComparisonPattern(negated, bop, left, right);
	}

	
}
