/*
 * Compiles a conjunction or disjunction by compiling each operand in turn and folding its Tester
 * into an accumulator with and or or. The accumulator starts as a Tester over the whole formula's
 * variables.
 */
package ladybug.selenum;

import java.util.Enumeration;

import ladybug.engine.BadPeerClass;
import ladybug.engine.CompoundFormulaPeer;

/*
 * SE Peer of CompoundFormulaPeer
 */

public class CompoundFormulaSEPeer
        extends CompoundFormulaPeer
        implements FormulaCompiler {

    public CompoundFormulaSEPeer()
	throws BadPeerClass {
    }

    public VariableSet varSet(ExecEnv env) {
        return new VariableSet(env, getSource().vars(env.solver().getController().getSchema()));
    }

    public Tester compile(ExecEnv env) {
        Enumeration  e = operands();
        // The variable set comes from the compound formula's source, so it already spans every
        // operand.
        VariableSet  vset = varSet(env);
	Tester       t = new Tester(env, vset);

        if (isConjunction()) {
            while (e.hasMoreElements()) {
                FormulaCompiler fc = (FormulaCompiler) e.nextElement();
                Tester fct = fc.compile(env);
                // The Tester returned by and replaces t, so each operand extends the result built
                // so far.
                t = t.and(fct);
            }
        } else {
            while (e.hasMoreElements()) {
                FormulaCompiler fc = (FormulaCompiler) e.nextElement();
                Tester fct = fc.compile(env);
                t = t.or(fct);
            }
        }

        return t;
    }
}
