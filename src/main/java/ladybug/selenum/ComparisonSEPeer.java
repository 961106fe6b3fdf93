/*
 * Turns one comparison formula into a Tester. Each operand is compiled to a Computation through
 * the execution environment, and the operator symbol selects the check to run on them. The
 * operand's type picks the set, relation or scalar form of that check. The negation flag and the
 * formula's source text are passed on to whichever check is chosen.
 */
package ladybug.selenum;

import ladybug.engine.BadPeerClass;
import ladybug.engine.ComparisonPeer;
import ladybug.parse.sym;

/*
 * SE Peer of ComparisonPeer
 */

public class ComparisonSEPeer
        extends ComparisonPeer
        implements FormulaCompiler {

    public ComparisonSEPeer()
	throws BadPeerClass {
    }

    public VariableSet varSet(ExecEnv env) {
        return new VariableSet(env, getSource().vars(env.solver().getController().getSchema()));
    }

    public Tester compile(ExecEnv env) {
        TermCompiler lc = (TermCompiler) left;
        TermCompiler rc = (TermCompiler) right;
        // The tester's variables are the union of both sides, so it covers every variable that
        // either term mentions.
        VariableSet  vset = lc.varSet(env).union(rc.varSet(env));
        Tester t = new Tester(env, vset);
        Computation l = env.termValue(lc);
        Computation r = env.termValue(rc);
        String comment = getSource().toString();

        // Some operators reuse another check with the operands swapped instead of having a check
        // of their own.
        switch (op.symbol) {
            case sym.SUBSETEQ:
                    if (left.getType().isSet())
                        t.checkSetSubset(l, r, isNegated(), comment);
                    else
                        t.checkRelSubset(l, r, isNegated(), comment);
		break;
            case sym.SUBSET:
                    if (left.getType().isSet())
                        t.checkSetStrSubset(l, r, isNegated(), comment);
                    else
                        t.checkRelStrSubset(l, r, isNegated(), comment);
                break;
            case sym.SUPSETEQ:
                    // a ⊇ b is tested as b ⊆ a, so the subset checks are called with r first.
                    if (left.getType().isSet())
                        t.checkSetSubset(r, l, isNegated(), comment);
                    else
                        t.checkRelSubset(r, l, isNegated(), comment);
                break;
	    // The element check takes the container r before the member l, the reverse of their
	    // written order.
	    case sym.IN:
		t.checkElement(r, l, isNegated(), comment); // f[x] in s
		break;
            case sym.EQUALS:
                    // Only the left operand's type decides between the set, relation and scalar
                    // equality checks.
                    if (left.getType().isSet())
                        t.checkSetEqual(l, r, isNegated(), comment);
                    else if (left.getType().isRelation())
                        t.checkRelEqual(l, r, isNegated(), comment);
                    else
                        t.checkScalarEqual(l, r, isNegated(), comment);
                break;
	    case sym.LT:
		t.checkLessThan(l, r, isNegated(), comment);
		break;
	    case sym.LE:
		t.checkLTEqual(l, r, isNegated(), comment);
		break;
	    case sym.GE:
		// x >= y is tested as y <= x by swapping the operands of the less-or-equal check.
		t.checkLTEqual(r, l, isNegated(), comment);
		break;
            default:
		break;
        }

        return t;
    }
}
