package ladybug.parse;

/**
 * Classes derived from TermSet represent sets of Terms.
 * 
 * This class is interally shared and should neither be changed nor 
 * extended.
 */
public final class TermSet
{

  /** Make empty set of given size: */
  public TermSet(int hashSize)
  {
    // hashSize must be at least 1, because every lookup takes a modulo by it.
    hsize = hashSize;
    table = new TermList[hsize];
  }
  
  /** Make empty set of default size */
  public TermSet()
  {
    hsize = defaultSize;
    table = new TermList[hsize];
  }
    
  /** Adds an element of the Set */
  public void addTerm(Term t) {
    // Buckets are chosen by structural hash, so equivalent terms always land in the same bucket.
    int h = t.equivHashCode(hsize) % hsize;
    if (table[h] == null) {
      table[h] = new TermList(t);
    } else if (!table[h].containsEquiv(t)) {
      // The first equivalent term added stays; later equivalent ones are ignored.
      table[h].addTerm(t);
    }
  }
  
  /** Adds an element of the Set and tags it */
  public void putTerm(Term t, Object tag) {
    int h = t.equivHashCode(hsize) % hsize;
    if (table[h] == null) {
      table[h] = new TermList(t,tag);
    } else if (!table[h].containsEquiv(t)) {
      // An equivalent term already present keeps its old tag; the new tag is dropped.
      table[h].addTerm(t, tag);
    }
  }

  /** 
   * Checks whether an element or equivalent of a given Term is 
   * contained in the Set 
   * */
  public boolean contains(Term t) 
  {
    int h = t.equivHashCode(hsize) % hsize;
    if (table[h] == null) {
      return false;
    } else {
      return table[h].containsEquiv(t);
    }
  }
  
  /** Checks whether an element or equivalent of a given Term is 
   * contained in the Set and if so return its tag
   * */
  public Object tag(Term t) 
  {
    int h = t.equivHashCode(hsize) % hsize;
    if (table[h] == null) {
      return null;
    } else {
      return table[h].tagEquiv(t);
    }
  }
  
  private int hsize;
  private TermList[] table;

  private static final int defaultSize = 32;
}
