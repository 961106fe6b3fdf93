package ladybug.selenum;

import java.util.Enumeration;
import java.util.StringTokenizer;

import ladybug.engine.EnumVars;
import ladybug.engine.FactSet;
import ladybug.engine.FormulaPattern;
import ladybug.engine.LadyBug;
import ladybug.engine.RuleBase;
import ladybug.engine.RuleSuite;
import ladybug.engine.Scope;
import ladybug.engine.TermPattern;
import ladybug.parse.Formula;
import ladybug.parse.FormulaEnumeration;
import ladybug.parse.Schema;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 * Builds the rules of "Bounded Gen" from the "bound" lines of the engine rule file, and the
 * order constraints of "Opportunity Based" ordering from the facts of a formula.
 */
public final class BGenRuleBase {

  /**
   * The rules of "Bounded Gen", with no bounds list yet: give every rule one shared list with
   * BoundedGenRule.setBounds, then close the suite over the facts. Each variable bounded is then
   * tagged in that list with its BoundedGenInfo, whose terms the variable's values must include
   * (required) or leave out (forbidden) in every model. A bound is usable only when its term's
   * variables are generated before the variable and do not include it.
   */
  public static RuleSuite boundRules() {
    RuleSuite suite = new RuleSuite(SelEnumSolver.BoundedGenToggle, false, null);
    Enumeration e = RuleBase.readRules("bound").elements();
    while (e.hasMoreElements()) {
      String[] r = (String[])e.nextElement();
      SimpleBGenRule rule = parseRule(r[0], r[1]);
      if (rule != null)
        suite.addRule(rule);
    }
    return suite;
  }

  /**
   * One constraint for each enumerated variable of each untested fact with more than one
   * enumerated variable: placed after the others, the variable lets the fact be tested as soon
   * as it is assigned, which cuts the search by the inverse of the fact's probability.
   */
  public static OrderConstraintList orderConstraints(FactSet facts, EnumVars enums,
                                                     Schema schema, Scope scope) {
    OrderConstraintList ocl = new OrderConstraintList();
    FormulaEnumeration fe = facts.facts();
    while (fe.hasMoreElements()) {
      Formula f = fe.nextFormula();
      if (facts.isTested(f))
        continue;	// derived variables make it hold
      VariableList vars = new VariableList();
      for (VarEnumeration ve = f.vars(schema).elements(); ve.hasMoreElements();) {
        Variable v = ve.nextVar();
        if (enums.isEnumerated(v) && !vars.contains(v))
          vars.addVar(v);
      }
      double p = f.probability(scope);
      if (vars.size() < 2 || p <= 0.0 || p >= 1.0)
        continue;
      for (VarEnumeration ve = vars.elements(); ve.hasMoreElements();) {
        Variable v = ve.nextVar();
        VariableList pred = new VariableList();
        for (VarEnumeration pe = vars.elements(); pe.hasMoreElements();) {
          Variable w = pe.nextVar();
          if (w != v)
            pred.addVar(w);
        }
        ocl.addConstraint(new OrderConstraint(v, pred, 1.0 / p, true));
      }
    }
    return ocl;
  }

  // Builds a rule from "ENABLER" and "KIND TERM [covers]"; slot 0 of the enabler is the
  // variable bounded. Returns null after reporting a fault.
  private static SimpleBGenRule parseRule(String enabler, String result) {
    StringTokenizer st = new StringTokenizer(result);
    String kind = st.nextToken();
    String value = result.substring(kind.length()).trim();
    boolean covers = value.endsWith(" covers");
    if (covers)
      value = value.substring(0, value.length() - 7).trim();
    boolean required = kind.endsWith("REQ");
    boolean domain = kind.startsWith("D");
    if (!(kind.equals("DREQ") || kind.equals("DFORB") || kind.equals("RREQ")
          || kind.equals("RFORB"))) {
      LadyBug.parserError("Unknown bound " + kind + " in rule " + enabler);
      return null;
    }
    FormulaPattern fp = FormulaPattern.parsePattern(enabler);
    TermPattern tp = TermPattern.parsePattern(value);
    if (fp == null || tp == null)
      return null;
    return new SimpleBGenRule(fp, tp, null, 0, required, domain, covers);
  }
}
