/*
 * Checks r.containsPlus(l) for relation l and function r: test returns null when that result
 * differs from the neg flag and returns vset when they match; toString prints an RFSSub line,
 * prefixed "not" when negated.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelFuncStrSubTest extends TestCommand {

    RelationValue l;
    FunctionValue r;
    boolean n;

    RelFuncStrSubTest(Value left, Value right, VariableSet vset, boolean neg) {
	super(vset);
	l = (RelationValue) left;
	r = (FunctionValue) right;
	n = neg;
    }

    VariableSet test(ExecEnv env) {
	if (n ^ r.containsPlus(l)) return null;
	return vset;
    }

    public String toString() {
	return (n ? "not " : "") + "RFSSub "+" "+l.getDescr() + ""+","+r.getDescr()+ " "+
	    vset.toString()+Tester.linesep;
    }
}
