/*
 * Matches any single term whose type class equals the one given, binding it at slot _index of a
 * replacement array; instantiate later reads that slot back, optionally simplified, so a term
 * matched once can be rebuilt wherever the pattern appears.
 */
package ladybug.engine;

import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;

public final class ArbTermPattern extends TermPattern
{
  private int _index;
  private int _typeClass;

  public ArbTermPattern(int index, int typeClass)
  {
    _index = index;
    _typeClass = typeClass;
  }

  public ReplacementEnumeration matches(Term t)
  {
    if (t.getType().getTypeClass() != _typeClass)
      return new NoMatcher();

    // The array is sized _index + 1 with only slot _index set; for index 2 this gives {null, null,
    // t}, leaving the null slots for other patterns whose results are merged with this one.
    Term[] repl = new Term[_index + 1];

    repl[_index] = t;

    return new OneMatcher(repl);
  }

  public Term instantiate(Term[] replacement, Simplifier simp)
  {
    Term term = replacement[_index];
    if (simp != null)
      term = simp.simplifyTerm(replacement[_index]);

    // If the term pointed to by index is not simplified, make a copy for this
    // instance.
    if (term == replacement[_index])
      term = term.copy();

    return term;
  }

  public int getTypeClass()
  {
    return _typeClass;
  }

  public TermIndex index()
  {
    return null;
  }

  public int numReplacements()
  {
    return _index + 1;
  }

  public String toString()
  {
    // Produces a letter for the type class followed by the index, for example S3 for a set at slot
    // 3; other type classes give null.
    switch (_typeClass)
    {
      case Type.RelationTypeClass:
        return new StringBuffer("R").append(String.valueOf(_index)).toString();

      case Type.SetTypeClass:
        return new StringBuffer("S").append(String.valueOf(_index)).toString();

      case Type.GivenTypeClass:
        return new StringBuffer("G").append(String.valueOf(_index)).toString();

      case Type.IntTypeClass:
        return new StringBuffer("I").append(String.valueOf(_index)).toString();

      default:
        return null;
    }
  }
}
