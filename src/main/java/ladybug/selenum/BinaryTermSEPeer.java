package ladybug.selenum;

import ladybug.engine.BadPeerClass;
import ladybug.engine.BinaryTermPeer;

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

    /**
     * Fetches both operand computations, then applies one operation chosen by op.symbol to c. A
     * symbol with no case adds no operation, and c is still returned.
     */
    public Computation compile(ExecEnv env)
      {
	Computation c = new Computation(env,getType(),env.getScope());
	Computation l = env.termValue(((TermCompiler) left));
	Computation r = env.termValue(((TermCompiler) right));
	String comment = getSource().toString();

	switch( op.symbol )
	  {
	  case 71:
	    c.doPlus(l,r,comment);
	    break;
	  case 72:
	    c.doMinus(l,r,comment);
	    break;
	  // For '#', '$', '%' and '7', the result type picks the form: the set operation when it is a
	  // set, otherwise the relation operation.
	  case '#':
	    if ( getType().isSet() )
	      c.doSetUnion(l,r,comment);
	    else c.doRelUnion(l,r,comment);
	    break;
	  case '$':
	    if ( getType().isSet() )
	      c.doSetInter(l,r,comment);
	    else c.doRelInter(l,r,comment);
	    break;
	  case '%':
	    if ( getType().isSet() )
	      c.doSetDiff(l,r,comment);
	    else c.doRelDiff(l,r,comment);
	    break;
	  case '&':
	    c.doOverride(l,r,comment);
	    break;
	  case '@':
	    c.doCompose(l,r,comment);
	    break;
	  case '7':
	    if ( getType().isSet() )
	      c.doRelImage(l,r,comment);
	    else c.doFunAppl(l,r,comment);
	    break;
	  case '(':
	    c.doDomRestr(l,r,comment);
	    break;
	  case ')':
	    c.doNegDomRestr(l,r,comment);
	    break;
	  case '*':
	    c.doRanRestr(l,r,comment);
	    break;
	  case '+':
	    c.doNegRanRestr(l,r,comment);
	    break;
	  }

	return c;
      }
  }
