/*
 * Declares a generation rule: setBounds receives the bound variables, enablers enumerates
 * replacements for a formula over a fact set, and fire applies one.
 */
package ladybug.selenum;

import ladybug.engine.FactSet;
import ladybug.engine.ReplacementEnumeration;
import ladybug.engine.Simplifier;
import ladybug.parse.Formula;
import ladybug.parse.Term;
import ladybug.parse.VariableList;

public interface BoundedGenRule
  {
    public void setBounds(VariableList bounds);
    public ReplacementEnumeration enablers(Formula f, FactSet map);
    public void fire(Formula enabler, FactSet map, Term replacements[],
			      Simplifier simp);
  }
