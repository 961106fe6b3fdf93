package ladybug.selenum;

/**
 * This version is used for exceptions on incorrect assignments.
 */
public class InvalidAssignment extends Exception {
  /**
   * Checked exception, so callers must catch or declare it. The message is passed through
   * unchanged.
   */
  public InvalidAssignment(String error) {
    super(error);
  }
}
