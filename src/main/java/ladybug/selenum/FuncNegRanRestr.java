/*
 * Wraps one function operation as a computation command, whose evaluate passes the set and the
 * target function to the left function's negRanRestr, so the result lands in target rather than
 * being returned.
 */
package ladybug.selenum;

import ladybug.engine.FunctionValue;
import ladybug.engine.SetValue;
import ladybug.engine.Value;

    /**
     * A command of the form t = restr V on U
     */
    class FuncNegRanRestr extends CompCommand {
        SetValue right;
        FunctionValue left, target;

        FuncNegRanRestr(Value target, Value left, Value right, String comment)
        {
	    super(comment);
            this.target = (FunctionValue) target;
            this.left = (FunctionValue) left;
            this.right = (SetValue) right;
        }

        void evaluate() {
            left.negRanRestr(right,target);
        }

        /**
         * Prints the comment prefix, the tag FNRanR and the target, then the left and right
         * descriptions joined by a comma, ending with the line separator.
         */
        public String toString() {
            return new StringBuffer(super.toString()+"FNRanR "+target.getDescr()
	       +"  ")
		.append(left.getDescr()).append(",").append(right.getDescr())
		.append(Computation.linesep).toString();
        }
    }
