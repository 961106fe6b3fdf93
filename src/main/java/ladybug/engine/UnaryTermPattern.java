/*
 * Pattern for a unary operator applied to a sub-pattern. Matching needs a UnaryTerm with this very
 * operator object and hands its child to the child pattern, so every replacement slot comes from
 * the child. Instantiation wraps the instantiated child in a new UnaryTerm and passes it through
 * the optional Simplifier.
 */
package ladybug.engine;

import ladybug.parse.Operator;
import ladybug.parse.SourceLoc;
import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;
import ladybug.parse.UnaryOperator;
import ladybug.parse.UnaryTerm;
import ladybug.parse.sym;

public final class UnaryTermPattern extends TermPattern {

	private UnaryOperator _uop;

	private TermPattern _child;
	/**
	 * Type class reported by getTypeClass and used to key index(); fixed once in the constructor.
	 */
	private int _tc;
	
	public UnaryTermPattern(UnaryOperator op, TermPattern child) {
		_uop = op;
		_child = child;
		// Domain and range patterns always get the set type class, and the cardinality operator gets
		// the integer one. Any other operator takes its child's type class.
		if (_uop == UnaryOperator.domOp() || _uop == UnaryOperator.ranOp())
			_tc = Type.SetTypeClass;
		else if (_uop == Operator.findOp(sym.CARD)) 
			_tc = Type.IntTypeClass;
		else 
			_tc = child.getTypeClass();
	}
	
	public ReplacementEnumeration matches(Term t) {
		if (!(t instanceof UnaryTerm)) return new NoMatcher();
		
		UnaryTerm ut = (UnaryTerm) t;
		// Operators are compared by reference, so a distinct but equal operator object does not
		// match.
		if (_uop != ut.op) return new NoMatcher();
		
		return _child.matches(ut.child);
	}
	
	public Term instantiate(Term[] replacements, Simplifier s) {
		Term t = new UnaryTerm(_child.instantiate(replacements, s), _uop, SourceLoc.noLoc);
		// A null simplifier returns the rebuilt term without simplification.
		if (s == null)
			return t;
		return s.simplifyTerm(t);
	}
		
	public int getTypeClass() {return _tc;}
	
	public TermIndex index() {return new TermIndex(_uop.symbol, getTypeClass()); }
	
	public int numReplacements() {return _child.numReplacements(); }
	
	public String toString() {
		final String c = _child.toString();
		if (_uop.isPrefix())
			return new StringBuffer("(").append(_uop.toString()).append(_uop.useSpaces() ? " " : "").append(c).append(")").toString();
		else
			return new StringBuffer("(").append(c).append(_uop.useSpaces() ? " " : "").append(_uop.toString()).append(")").toString();
	}
}
