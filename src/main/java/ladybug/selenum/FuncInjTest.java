package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.Value;

/**
 * Test command whose outcome depends only on whether the function is injective, optionally
 * inverted.
 */
class FuncInjTest extends TestCommand {

       FunctionValue function;
       boolean negated;

       FuncInjTest(Value comp, VariableSet vset, boolean neg) {
           super(vset);
           function = (FunctionValue)comp;
           negated = neg;
       }

       VariableSet test (ExecEnv env) {
           // The XOR makes the test pass for an injective function when not negated and for a
           // non-injective one when negated; null passes, vset rejects.
           if (negated ^ function.isInjection())
               return null;
           else
               return vset;
       }
       
       public String toString() {
          return new StringBuffer((negated ? "not " : "") + "FInj  "+function.getDescr()+" ")
	      .append(vset.toString()).append(Tester.linesep).toString();      
       }
   }
