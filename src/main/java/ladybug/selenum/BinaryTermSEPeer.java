/*
 * Compiles a binary term into a Computation. compile asks the environment for each operand's
 * Computation, then picks one Computation operation by the operator symbol and passes it both
 * operands and the source term's text as a comment. varSet builds a VariableSet from the variables
 * of the source term.
 */
package ladybug.selenum;

import ladybug.engine.BadPeerClass;
import ladybug.engine.BinaryTermPeer;
import ladybug.parse.sym;

public class BinaryTermSEPeer extends BinaryTermPeer implements TermCompiler
  {
    public BinaryTermSEPeer() throws BadPeerClass
      {
	super();
      }

    public VariableSet varSet(ExecEnv env)
      {
	return new VariableSet(env,getSource().vars());
      }

    public Computation compile(ExecEnv env)
      {
	// The new Computation takes the term's own type and the environment's current scope, and the
	// switch below fills it in.
	Computation c = new Computation(env,getType(),env.getScope());
	// Each operand is cast to TermCompiler, so both sides must be compiled peers; any other kind
	// of operand throws ClassCastException here.
	Computation l = env.termValue(((TermCompiler) left));
	Computation r = env.termValue(((TermCompiler) right));
	// The source text is handed to every operation, so the compiled steps can be traced back to
	// the term.
	String comment = getSource().toString();

	switch( op.symbol )
	  {
	  case sym.PLUS:
	    c.doPlus(l,r,comment);
	    break;
	  case sym.MINUS:
	    c.doMinus(l,r,comment);
	    break;
	  // For union, intersection, difference and dot, the result type picks the form: the set
	  // operation when it is a set, otherwise the relation operation.
	  case sym.UNION:
	    if ( getType().isSet() )
	      c.doSetUnion(l,r,comment);
	    else c.doRelUnion(l,r,comment);
	    break;
	  case sym.INTER:
	    if ( getType().isSet() )
	      c.doSetInter(l,r,comment);
	    else c.doRelInter(l,r,comment);
	    break;
	  case sym.DIFF:
	    if ( getType().isSet() )
	      c.doSetDiff(l,r,comment);
	    else c.doRelDiff(l,r,comment);
	    break;
	  case sym.OVERRIDE:
	    c.doOverride(l,r,comment);
	    break;
	  case sym.COMPOSE:
	    c.doCompose(l,r,comment);
	    break;
	  case sym.DOT:
	    if ( getType().isSet() )
	      c.doRelImage(l,r,comment);
	    else c.doFunAppl(l,r,comment);
	    break;
	  case sym.DOMRES:
	    c.doDomRestr(l,r,comment);
	    break;
	  case sym.DOMSUB:
	    c.doNegDomRestr(l,r,comment);
	    break;
	  case sym.RANRES:
	    c.doRanRestr(l,r,comment);
	    break;
	  case sym.RANSUB:
	    c.doNegRanRestr(l,r,comment);
	    break;
	  }

	return c;
      }
  }
