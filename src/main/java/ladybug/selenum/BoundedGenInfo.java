/*
 * Holds, for one variable, four term lists: drequired, rrequired, dforbidden and rforbidden. Each
 * list stays null until its first add and is set back to null when a remove empties it, so a null
 * list always means empty. The add methods skip a term that is already present up to equivalence.
 * The getters return copy() of a list, or null when it is empty.
 */
package ladybug.selenum;

import ladybug.parse.Formula;
import ladybug.parse.Term;
import ladybug.parse.TermList;
import ladybug.parse.Variable;

public class BoundedGenInfo
  {
    private Variable var;
    private TermList dforbidden, rforbidden;
    private TermList drequired, rrequired;

    public BoundedGenInfo(Variable v)
      {
	var = v;
      }

    public Variable getVariable()
      {
	return var;
      }

    /**
     * Checking for null is enough because the remove methods reset a list to null once it is
     * empty.
     */
    public boolean isEmpty()
      {
	if ( drequired != null )
	  return false;
	if ( rrequired != null )
	  return false;
	if ( dforbidden != null )
	  return false;
	if ( rforbidden != null )
	  return false;
	return true;
      }

    public TermList getDRequired()
      {
	if ( drequired == null )
	  return null;
	return drequired.copy();
      }

    public TermList getDForbidden()
      {
	if ( dforbidden == null )
	  return null;
	return dforbidden.copy();
      }

    public TermList getRRequired()
      {
	if ( rrequired == null )
	  return null;
	return rrequired.copy();
      }

    public TermList getRForbidden()
      {
	if ( rforbidden == null )
	  return null;
	return rforbidden.copy();
      }

    /**
     * The first add creates the list without a duplicate check. Later adds drop a value that
     * containsEquiv already matches, and the earlier covering formula is kept.
     */
    public void addDRequired(Term value, Formula covered)
      {
	if ( drequired == null )
	  drequired = new TermList();
	else if ( drequired.containsEquiv(value) )
	  return;
	drequired.addTerm(value,covered);
      }

    public void addRRequired(Term value, Formula covered)
      {
	if ( rrequired == null )
	  rrequired = new TermList();
	else if ( rrequired.containsEquiv(value) )
	  return;
	rrequired.addTerm(value,covered);
      }

    public void addDForbidden(Term value, Formula covered)
      {
	if ( dforbidden == null )
	  dforbidden = new TermList();
	else if ( dforbidden.containsEquiv(value) )
	  return;
	dforbidden.addTerm(value,covered);
      }

    public void addRForbidden(Term value, Formula covered)
      {
	if ( rforbidden == null )
	  rforbidden = new TermList();
	else if ( rforbidden.containsEquiv(value) )
	  return;
	rforbidden.addTerm(value,covered);
      }

    /**
     * The list must already exist, or this throws NullPointerException. Setting an emptied list to
     * null keeps isEmpty correct, and the same holds for the three other remove methods.
     */
    public void removeDRequired(Term value)
      {
	drequired.removeTerm(value);
	if ( drequired.isEmpty() )
	  drequired = null;
      }

    public void removeRRequired(Term value)
      {
	rrequired.removeTerm(value);
	if ( rrequired.isEmpty() )
	  rrequired = null;
      }

    public void removeDForbidden(Term value)
      {
	dforbidden.removeTerm(value);
	if ( dforbidden.isEmpty() )
	  dforbidden = null;
      }

    public void removeRForbidden(Term value)
      {
	rforbidden.removeTerm(value);
	if ( rforbidden.isEmpty() )
	  rforbidden = null;
      }

    /**
     * Clears both required lists at once and leaves the forbidden lists as they are.
     */
    public void clearRequired()
      {
        drequired = null;
        rrequired = null;
      }

    public void clearForbidden()
      {
        dforbidden = null;
        rforbidden = null;
      }
  }
