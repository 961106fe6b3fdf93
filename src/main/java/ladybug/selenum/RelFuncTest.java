/*
 * Tests whether relation c is a function: test returns null when isFunction() differs from the neg
 * flag (a function with neg false, or not with neg true) and returns vset otherwise.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelFuncTest extends TestCommand {

    RelationValue c;
    boolean n;

    RelFuncTest(Value comp, VariableSet vset, boolean neg) {
        super(vset);
        c = (RelationValue) comp;
        n = neg;
    }

    VariableSet test(ExecEnv env) {
        if (n ^ c.isFunction()) return null;
        return vset;

    }

    public String toString() {
        return (n ? "not " : "") +"RFunc  " + c.getDescr() + " "+
                vset.toString()+Tester.linesep;
    }
}
