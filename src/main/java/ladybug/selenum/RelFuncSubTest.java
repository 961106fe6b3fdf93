/*
 * Checks r.contains(l) for relation l and function r: test returns null when that result differs
 * from the neg flag and returns vset when they match; toString prints an RFSub line, prefixed
 * "not" when negated.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelFuncSubTest extends TestCommand {

    RelationValue l;
    FunctionValue r;
    boolean n;

    RelFuncSubTest(Value left, Value right, VariableSet vset, boolean neg) {
	super(vset);
	l = (RelationValue) left;
	r = (FunctionValue) right;
	n = neg;
    }

    VariableSet test(ExecEnv env) {
	if (n ^ r.contains(l)) return null;
	return vset;
    }

    public String toString() {
	return (n ? "not " : "") + "RFSub "+" "+l.getDescr() + ""+","+r.getDescr()+ " "+
	    vset.toString()+Tester.linesep;
    }
}
