package ladybug.selenum;

import java.util.NoSuchElementException;

import ladybug.engine.FactSet;
import ladybug.engine.FormulaPattern;
import ladybug.engine.ReplacementEnumeration;
import ladybug.engine.SimpleRule;
import ladybug.engine.Simplifier;
import ladybug.engine.TermPattern;
import ladybug.parse.Formula;
import ladybug.parse.Term;
import ladybug.parse.VarTerm;
import ladybug.parse.Variable;
import ladybug.parse.VariableList;

/**
 * Each time the enabling formula matches, records a required or forbidden bound on a variable's
 * domain or range.
 */
public class SimpleBGenRule extends SimpleRule
  implements BoundedGenRule
{
  private TermPattern _value;
  private VariableList _bounds; // shared among all rules
  // used by this command -- multiple
  // variables may bound by the same
  // set of rules
  private int _varIndex;
  private boolean _required; // is this a required or a forbidden bound?
  private boolean _covers; // does this rule cover all subsequent
  // rules on this variable, i.e. if it never
  // fires, then it's formula can be skipped
  // when testing subsequent rules
  private boolean _domain; // is this a domain or range bound?

  public SimpleBGenRule(FormulaPattern enabler,
			TermPattern value, VariableList bounds,
			int varIndex, boolean required, boolean forDomain,
			boolean coversRules)
  {
    // no name needed:
    super(enabler,null);
    _bounds = bounds;
    _varIndex = varIndex;
    _required = required;
    _value = value;
    _covers = coversRules;
    _domain = forDomain;
  }
  
  public void setBounds(VariableList bounds)
  {
    _bounds = bounds;
  }
  
  public ReplacementEnumeration enablers(Formula f, FactSet facts)
  {
    // here we wrap the enablers to skip those
    // which have non-variables in the location
    // specified by _varIndex:
    return new BGenEnablerWrapper(super.enablers(f,facts));
  }

  public void fire(Formula f, FactSet facts,
		   Term[] replacements, Simplifier s)
  {
    // The cast holds because the wrapped enablers only yield replacements with a VarTerm at
    // _varIndex.
    Variable v = ((VarTerm)replacements[_varIndex]).getVariable();
    Term value = _value.instantiate(replacements,s);
    Formula coveredFormula = f;
    if (!_covers) coveredFormula = null;
    
    BoundedGenInfo bgi;
    // The first rule to fire for a variable creates its BoundedGenInfo; later rules sharing
    // _bounds add to that same object.
    if (_bounds.contains(v))
      bgi = (BoundedGenInfo)(_bounds.tag(v));
    else {
      bgi = new BoundedGenInfo(v);
      _bounds.addVar(v,bgi);
    }
    // once we've found the variable, we ask it to
    // add a new bound:
    if (_domain) {
      if (_required)
	bgi.addDRequired(value,coveredFormula);
      else
	bgi.addDForbidden(value,coveredFormula);
    } else {
      if (_required)
	bgi.addRRequired(value,coveredFormula);
      else
	bgi.addRForbidden(value,coveredFormula);
    }
  }
  
  public String toString()
  {
    String s = super.toString();
    if (_covers) s += "Covers ";
    if (_domain)
      if (_required)
	s += "DREQ ";
      else
	s += "DFORB ";
    else
      if (_required)
	s += "RREQ ";
      else
	s += "RFORB ";
    s += _value.toString();
    return s;
  }
  
  private class BGenEnablerWrapper
    implements ReplacementEnumeration
  {
    private boolean hasMore;
    private Term[] replacements;
    private ReplacementEnumeration _enablers;

    /**
     * Fetches the first match ahead of time so hasMoreElements is correct before any
     * nextReplacement call.
     */
    BGenEnablerWrapper(ReplacementEnumeration enablers)
    {
      _enablers = enablers;
      checkMore();
    }
    
    public boolean hasMoreElements()
    {
      return hasMore;
    }

    public Object nextElement()
      throws NoSuchElementException
    {
      return nextReplacement();
    }
    
    public Term[] nextReplacement()
      throws NoSuchElementException
    {
      if (!hasMore)
	throw new NoSuchElementException();
      // Returns the replacement fetched earlier, then looks ahead to the next one.
      Term[] elem = replacements;
      checkMore();
      return elem;
    }

    private void checkMore()
    {
      // Skips replacements whose term at _varIndex is not a variable; sets hasMore to false once
      // the enablers run out.
      do {
	if (!_enablers.hasMoreElements()) {
	  hasMore = false;
	  return;
	} else {
	  replacements = _enablers.nextReplacement();
	}
      } while (!(replacements[_varIndex] instanceof VarTerm));
      hasMore = true;
    }
  }
}
