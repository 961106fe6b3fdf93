package ladybug.selenum;

/**
 * Tests are chained through next.
 */
abstract class TestCommand implements Cloneable
{
  TestCommand next = null;
  VariableSet vset;
  
  TestCommand (VariableSet vars)
  {
    vset = vars;
  }

  /* Returns null if the test passes, otherwise the variable set
   * the test depends on.
   */
  abstract VariableSet test (ExecEnv env);

  public abstract String toString();

  /**
   * clone is shallow, so a copy shares vset and next with the original; Cloneable makes the null
   * branch unreachable.
   */
  TestCommand copy()
  {
    try {
      return (TestCommand)clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
