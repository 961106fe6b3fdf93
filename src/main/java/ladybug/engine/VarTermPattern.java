/*
 * Matches a variable term of one type class and stores the matched term at a fixed slot of a
 * replacement array, so that instantiate can later copy it back out of an array filled by the
 * matching engine. The slot number also sets how many replacements the pattern needs, and the type
 * class chooses both the index key and the printed prefix.
 */
package ladybug.engine;

import ladybug.parse.Term;
import ladybug.parse.TermIndex;
import ladybug.parse.Type;
import ladybug.parse.VarTerm;

public final
class VarTermPattern extends TermPattern
{
    /**
     * Slot in the replacements array that this variable binds; numReplacements reports _index + 1
     * so that arrays are sized to reach it.
     */
    private int _index;
    private int _typeClass;
    
    public VarTermPattern(int index, int typeClass)
    {
        this._index = index;
        this._typeClass = typeClass;
    }
    
    public ReplacementEnumeration matches(Term t)
    {
        // Both checks fail with a NoMatcher, so a term of the right type class that is not a
        // VarTerm is rejected, and so is a VarTerm of another class.
        if (t.getType().getTypeClass() != this._typeClass)
            return new NoMatcher();
        
        if (! (t instanceof VarTerm))
            return new NoMatcher();
        
        // The array is just long enough to hold this slot: index 2 gives length 3, with slots 0
        // and 1 left null for other patterns to fill.
        Term repl[] = new Term[this._index + 1];
        repl[this._index] = t;
        return new OneMatcher(repl);
    }
    
    public Term instantiate(Term[] replacements, Simplifier simplifier)
    {
        // Copies the bound term rather than returning it; replacements must hold a term at _index.
        return replacements[this._index].copy();
    }
    
    public int getTypeClass()
    {
        return this._typeClass;
    }
    
    public TermIndex index()
    {
        return TermIndex.createVarIndex(this._typeClass);
    }
    
    public int numReplacements()
    {
        return this._index + 1;
    }
    
    public String toString()
    {
        // the prefix names the type class of the variable
        switch (this._typeClass)
        {
        case Type.RelationTypeClass:
            return new StringBuffer("RV").append(String.valueOf(this._index)).toString();

        case Type.SetTypeClass:
            return new StringBuffer("SV").append(String.valueOf(this._index)).toString();

        case Type.GivenTypeClass:
            return new StringBuffer("GV").append(String.valueOf(this._index)).toString();

        case Type.IntTypeClass:
            return new StringBuffer("IV").append(String.valueOf(this._index)).toString();

        // A type class outside the four listed yields null, not a name; index 3 of the set class
        // prints SV3.
        default:
            return null;
        }    // switch
    }    // toString()
}    // class VarTermPattern
