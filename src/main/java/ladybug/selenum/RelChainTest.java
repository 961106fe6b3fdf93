/*
 * Tests whether relation c is a chain: test returns null when isChain() differs from the neg flag
 * (a chain with neg false, or a non-chain with neg true) and returns vset otherwise.
 */
package ladybug.selenum;

import ladybug.engine.RelationValue;
import ladybug.engine.Value;

class RelChainTest extends TestCommand {

    RelationValue c;
    boolean n;

    RelChainTest(Value comp, VariableSet vset, boolean neg) {
        super(vset);
        c = (RelationValue) comp;
        n = neg;
    }

    VariableSet test(ExecEnv env) {
        if (n ^ c.isChain()) return null;
        return vset;
    }

    public String toString() {
        return (n ? "not " : "") + "RChain  " + c.getDescr()+" "+
                vset.toString()+Tester.linesep;
    }
}
