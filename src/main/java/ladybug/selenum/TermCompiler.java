/*
 * Turns a term into a Computation and reports its source term and variable set.
 */
package ladybug.selenum;

import ladybug.parse.Term;

public interface TermCompiler
{
  public Computation compile(ExecEnv env);
  public Term getSource();
  public VariableSet varSet(ExecEnv env);
}
