/*
 * Signals that a translator or solver control call came out of order.
 */
package ladybug.engine;

public class SolverNotReady extends Exception {
    public SolverNotReady(String msg) {
        super(msg);
    }
}
