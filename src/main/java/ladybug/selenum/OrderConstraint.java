package ladybug.selenum;

import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 *
 * Encodes information on cases elsewhere in Alchemy where an order over two
 * variables is known to have a big impact on the search.
 * Essentially, each constraint represents a relation between
 * a base variable, the one whose interpretation has an impact, and
 * a list of predecessor vars, ie those whose interpretation we already
 * give preference to.
 * An OrderConstraint expresses the following -
 * "If in the ordering, the base variable is assigned An interpretation
 * AFTER all of the predecessor vars, then reduce the overall size of the
 * search by the reduction factor."  This might be because
 * there then exists a simple assignment to the base variable.  The boolean
 * indicates whether the reduction factor comprises a reduction in
 * all of the remaining search space (reducesSelf == true ) or just
 * in the part the search requiring a legal interpretation of the base var.
 * The second is the case when "appropriate" assignments to the base var
 * nevertheless satsfy all constraints in the theory, the first implies that
 * the first such assignment causes failure and all such assignments.
 */
public class OrderConstraint {
  private Variable _base;
  private VariableList _pred;
  /**
   * A value of 1.0 has no effect. computeOrdering skips it, and preferences multiplies or divides
   * by it without change.
   */
  private double _reduct;
  private boolean _self;

  public OrderConstraint(Variable var, VariableList predecessors,
                         double reductionFactor, boolean reducesSelf) {
    _base = var;
    _pred = predecessors.copy();
    _reduct = reductionFactor;
    _self = reducesSelf;
  }

  public OrderConstraint copy() {
    // Goes through the constructor, so the predecessor list is duplicated just as on construction.
    return new OrderConstraint(_base, _pred, _reduct, _self);
  }

  public Variable baseVar() {
    return _base;
  }

  public VariableList predecessors() {
    return _pred;
  }

  public double reduction() {
    return _reduct;
  }

  public boolean reducesSelf() {
    return _self;
  }

  public String toString() {
    // A "+" marks reducesSelf, for example "x : 2.0+ if after ...".
    return _base.getName() + " : " + String.valueOf(_reduct) +
      (_self ? "+ if after " : " if after ") + _pred.toString();
  }
}
