package ladybug.selenum;

import ladybug.parse.Formula;

/**
 * Turns a source formula into a Tester for a given execution environment; the formula
 * counterpart of TermCompiler.
 */
public interface FormulaCompiler
{
  public Tester compile(ExecEnv env);
  public Formula getSource();
  public VariableSet varSet(ExecEnv env);
}
