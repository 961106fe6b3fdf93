package ladybug.parse;

import java.util.Enumeration;
import java.util.Vector;

/**
 * TermLists hold lists of terms.
 * 
 * This class is interally shared and should neither be changed nor 
 * extended.
 */
public final class TermList
{    
  /**
   * Construct an empty TermList
   */
  public TermList()
  {
    _numTerms = 0;
    // Tags run parallel to _terms: entry i holds the tag of term i, or null when that term was
    // added untagged.
    _tags = new Vector();
  }

  /**
   * Construct an one-element TermList
   */
  public TermList(Term t)
  {
    this();
    addTerm(t);
  }
      
  /**
   * Construct an one-element TermList annotated with the given tag
   */
  public TermList(Term t, Object tag)
  {
    this();
    addTerm(t,tag);
  }
  
  /**
   * Returns a copy of this TermList
   */
  public TermList copy()
  {
    TermList tl = new TermList();
    // The copy gets its own array of the same capacity, so appending to it never touches this
    // list; the Term objects themselves are shared.
    tl._terms = new Term[_allocTerms];
    tl._allocTerms = _allocTerms;
    for(int i = 0; i < _numTerms; i++) {
      tl._terms[i] = _terms[i];
    }
    tl._numTerms = _numTerms;
    tl._tags = (Vector)_tags.clone();
    return tl;
  }
  
  /**
   * Returns the number of terms in the list.
   */
  public int size() { return _numTerms; }

  /**
   * Returns true if the list is empty.
   */
  public boolean isEmpty() { return (_numTerms == 0); }
  
  /**
   * Builds and returns a union of this and a given termlist
   */
  public TermList union(TermList other)
  {  
    TermList tl = new TermList();
    // Sized to both capacities together, so the appends below never have to grow the array.
    tl._terms = new Term[_allocTerms+other._allocTerms];
    tl._allocTerms = _allocTerms + other._allocTerms;
    tl._numTerms = 0;
    
    // Append everything from this list:
    for(int i = 0; i < _numTerms; i++) { tl.append(_terms[i], _tags.elementAt(i)); }
      
    // Append nonequivalent terms in other list:
    TermEnumeration e = other.elements();
    while (e.hasMoreElements()) {
      Term t = e.nextTerm();
      // Checked against the list being built, so a term from other is also dropped when it is
      // equivalent to an earlier term of other. Terms from this list are all kept, even equivalent
      // ones.
      if (!tl.containsEquiv(t)) {
        // Looked up by identity; an untagged term gets null either way, which keeps the tag
        // positions aligned.
        Object tg = other.tag(t);
        if (tg != null) tl.append(t, tg);
        else            tl.append(t);
      }
    }
    return tl;
  }
  
  /**
   * Returns a TermEnumeration enumerating all terms in the TermList
   */
  public TermEnumeration elements()
  {
    // The count is passed because slots past _numTerms are spare capacity.
    return new SimpleTermEnum(_terms,_numTerms);
  }

  /**
   * Returns an Enumeration enumerating all tags in the TermList
   */
  public Enumeration tags()
  {
    return _tags.elements();
  }

  /** Appends a term to the list */
  public void addTerm(Term t)
  {
    append(t,null);
  }

  /** Appends a term to the list */
  public void append(Term t)
  {
    append(t,null);
  }

  /** Appends a tagged term to the list */
  public void addTerm(Term t, Object tag)
  {
    append(t,tag);
  }

  /** Appends a tagged term to the list */
  public void append(Term t, Object tag)
  {
    // Capacity doubles until it reaches maxAllocIncr, then grows by that step: 8, 16, 32, 64, 128,
    // 192, ...
    if (_numTerms >= _allocTerms) {
      Term[] old = _terms;
      if (_allocTerms >= maxAllocIncr) {
        _allocTerms += maxAllocIncr;
      } else {
        _allocTerms += _allocTerms;
      }
      
      _terms = new Term[_allocTerms];
      for(int i = 0; i < _numTerms; i++) {
        _terms[i] = old[i];
      }
    }
      
    _terms[_numTerms] = t;
    // Since _tags always has exactly _numTerms entries, this inserts at the end and keeps tags
    // aligned with terms.
    _tags.insertElementAt(tag, _numTerms);

    _numTerms++;
  }
  
  /** Return first term in list */
  public Term first()
  {
    // No size check here; callers must make sure the list is not empty.
    return _terms[0];
  }
    
  /** Return last term in list */
  public Term last()
  {
    return (_numTerms == 0 ? null : _terms[_numTerms - 1]);
  }
  
  /** Removes a Term from the List (last occurrence) */
  public void removeTerm(Term t)
  {
    // Searched from the end so that the last identical occurrence is the one removed; later terms
    // shift down one slot.
    for (int i = _numTerms-1; i >= 0; i--) {
      if (_terms[i] == t) {
        _tags.removeElementAt(i);
        --_numTerms;
        for(; i < _numTerms; i++)
          _terms[i] = _terms[i+1];
        return;
      }
    }
  }
  
  /** Removes an equivalent Term from the List (last occurrence) */
  public void removeEquiv(Term t)
  {
    for (int i = _numTerms-1; i >= 0; i--) {
      // Only the last equivalent term is removed, not every equivalent one.
      if (t.equiv(_terms[i])) {
        _tags.removeElementAt(i);
        --_numTerms;
        for(; i < _numTerms; i++)
          _terms[i] = _terms[i+1];
        return;
      }
    }    
  }
  
  /**
   * Return true if && only if all members of List are equivalent 
   * to corresponding members of toList 
   */
  public boolean equiv(TermList tl)
  {
    // Compared position by position, so the same terms in another order are not equivalent. Tags
    // are ignored.
    if (_numTerms != tl._numTerms) return false;
    for(int i = 0; i < _numTerms; i++) {
      if (!_terms[i].equiv(tl._terms[i])) return false;
    }
    return true;
  }
  
  /* Returns whether the given Term occurs in this list */
  public boolean contains(Term t)
  {
    for(int i = 0; i < _numTerms; i++) {
      if (t == _terms[i]) return true;
    }
    return false;    
  }
  
  /* Returns whether any Term equivalent to the given one occurs in this list */
  public boolean containsEquiv(Term t)
  {
    for(int i = 0; i < _numTerms; i++) {
      if (t.equiv(_terms[i])) return true;
    }
    return false;
  }
  
  /** Returns the tag out of a given Term or null if not tagged */
  public Object tag(Term t)
  {
    for (int i = 0; i < _numTerms; i++) {
      if (t == _terms[i]) {
        // Null also comes back for a term that was stored with a null tag.
        return _tags.elementAt(i);
      }
    }
    return null;    
  }

  /** Returns the tag of the first equivalent Term or null if not tagged */
  public Object tagEquiv(Term t)
  {
    for (int i = 0; i < _numTerms; i++) {
      if (t.equiv(_terms[i])) {
        return _tags.elementAt(i);
      }
    }
    return null;    
  }
  
  private Term[] _terms = new Term[initAllocSize];
  private int _numTerms;
  /**
   * Invariant: _numTerms <= _allocTerms == _terms.length.
   */
  private int _allocTerms = initAllocSize;
  
  // Number of terms to allocate when list is created:
  private static final int initAllocSize = 8;
  
  // Largest allowed allocation increment:
  private static final int maxAllocIncr = 64;
  
  // Maintain a table of tags associated with each term:
  private Vector _tags;
}
