package ladybug.parse;

/**
 * An index value for terms: the operator symbol (or, for a leaf or display, a kind code above
 * every parser symbol) combined with the type class. Terms and term patterns match only when
 * their keys are equal.
 *
 * @see FormulaIndex
 */
public final
class TermIndex
{
    /**
     * Every key is below maxKey. FormulaIndex uses maxKey and maxKey*maxKey as digit multipliers
     * over roots of up to (parser.highestSymbol*2+1)*5, so maxKey exceeds those roots and maxKey
     * cubed still fits in an int.
     */
    public static final int maxKey = 1000;

    // Type classes run from 0 (unknown) to Type.numTypeClasses.
    private static final int tcRange = Type.numTypeClasses + 1;

    // Kind codes for the terms that have no operator, numbered after the parser's symbols.
    private static final int varKind = parser.highestSymbol + 1;
    private static final int constKind = parser.highestSymbol + 2;
    private static final int emptyKind = parser.highestSymbol + 3;
    private static final int univKind = parser.highestSymbol + 4;
    private static final int idKind = parser.highestSymbol + 5;
    private static final int relDispKind = parser.highestSymbol + 6;
    private static final int setDispKind = parser.highestSymbol + 7;

    private int _key;

    /**
     * The index of an operator application with a result of the given type class.
     */
    public TermIndex(int symbol, int typeClass)
	{
	_key = symbol * tcRange + typeClass;
	}

    /**
     * The index of a variable, constant, empty, universal or identity term, or of a set or
     * relation display, by the term's class and type class. Any other term gets the index (0,0).
     */
    public TermIndex(Term t)
	{
	this(kindOf(t), (t.getType() == null || kindOf(t) == 0) ? 0 : t.getType().getTypeClass());
	}

    private static int kindOf(Term t)
	{
	if (t instanceof VarTerm) return varKind;
	if (t instanceof ScalarConstTerm || t instanceof ConstantTerm) return constKind;
	if (t instanceof EmptyTerm) return emptyKind;
	if (t instanceof UnivTerm) return univKind;
	if (t instanceof IdTerm) return idKind;
	if (t instanceof RelDisplay) return relDispKind;
	if (t instanceof SetDisplay) return setDispKind;
	return 0;
	}

    public static TermIndex createVarIndex(int tc) { return new TermIndex(varKind, tc); }
    public static TermIndex createConstIndex(int tc) { return new TermIndex(constKind, tc); }
    public static TermIndex createEmptyIndex(int tc) { return new TermIndex(emptyKind, tc); }
    public static TermIndex createUnivIndex(int tc) { return new TermIndex(univKind, tc); }
    public static TermIndex createIdIndex(int tc) { return new TermIndex(idKind, tc); }
    public static TermIndex createRelDispIndex(int tc) { return new TermIndex(relDispKind, tc); }
    public static TermIndex createSetDispIndex(int tc) { return new TermIndex(setDispKind, tc); }

    /**
     * Returns the key, between 0 and maxKey-1.
     */
    public int key()
	{
	return _key;
	}
}
