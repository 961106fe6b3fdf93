package ladybug.parse;

/**
 * Base class for atomic formulas.  
 * An atomic formula can be negated by the {@code negate} method.
 */

public abstract class AtomicFormula extends Formula {

	/**
	 * Whether the formula is negated
	 * @see #isNegated()
	 */
	private boolean _negated = false;

	/**
	 * Used to cache the atomic formula corresponding to {@code this} with 
	 * {@code _negated} flipped.
	 *
	 * @see negated()
	 */
	private AtomicFormula _negFormula = null;

	/**
	 * Creates a atomic formula by the specified source location.
	 * @param  loc the source location
	 */
	public AtomicFormula(SourceLoc loc) {
		super(loc);
	}

	/**
	 * Retrieves the status of whether the formula is negated
	 */
	public boolean isNegated() {
		return _negated;
	}

	/**
	 * Make an instantiated version of this schema formula for the specified schema,
	 * using the variables from that schema.  The given schema should either the schema
	 * for which the formula was parsed, or one of children of that schema.
	 */
	public Formula instantiate(Schema s) {
		// Variables that belong to another schema are replaced by the variable of the same name in
		// s. Variables already in s are kept.
		Renaming r = new Renaming();
		Variable v, newVar;

		VarEnumeration ve = vars(s).elements();

		while (ve.hasMoreElements()) {
			v = ve.nextVar();

			if (v.getSchema() != s) {
				newVar = s.findVar(v.getName());

				// A name that s cannot resolve is reported as an internal error.
				if (newVar == null) {
					ErrorReporter.internalError(getLocation(),
							"Unable to instantiate formula for schema " + s.getName());
				}

				r.put(v, new VarTerm(newVar, getLocation()));
			}    // if var is not in the schema
		}    // for each var in this that is not in s

		return rename(r);
	}    // instantiate(Schema)

	public FormulaList facts(Schema s) {
		// An atomic formula is its own single fact.
		return new FormulaList(this);
	}

	/**
	 * Negate the current formula.
	 *
	 * @see negated()
	 * @param  loc   the source location of the negation sign
	 */
	public void negate(SourceLoc loc) {
		// The cached counterpart is unlinked before the flag flips, so it cannot outlive the
		// change.
		changed();
		_negated = !_negated;
		// The location widens to cover the negation sign.
		location = location.merge(loc);
	}

	/**
	 * Negates the current formula
	 *
	 * @see negate(ladybug.parse.SourceLoc)
	 * @see negated()
	 */
	public void negate() {
		negate(SourceLoc.noLoc);
	}

	/** 
	 * Returns a negated version of this atomic formula.
	 * 
	 * @see negate(ladybug.parse.SourceLoc)
	 */
	public Formula negated() {
		// The negated copy is built once and linked both ways, so negated().negated() returns this
		// same object.
		if (_negFormula == null) {
			_negFormula = (AtomicFormula) copy();

			_negFormula.negate(SourceLoc.noLoc);

			_negFormula._negFormula = this;
		}
		
		return _negFormula;
	}

	public NormalizedFormula normalize(boolean negate) {
		// An atomic formula normalizes to one AND clause holding a single literal. A copy or the
		// cached negation is used, never this object itself.
		NormalizedFormula nf = new NormalizedFormula();
		Clause c = new Clause(BinaryOperator.andOp());

		if (negate) {
			c.addFormula((AtomicFormula) negated());
		} else {
			c.addFormula((AtomicFormula) copy());
		}

		nf.addClause(c);

		return nf;
	}

	/**
	 * Both sides of the pair are unlinked, so neither keeps a counterpart that no longer mirrors
	 * it.
	 */
	protected void changed() {
		if (_negFormula != null) {
			AtomicFormula neg = _negFormula;

			neg._negFormula = null;
			_negFormula = null;
		}
	}
}    
// class AtomicFormula

/*
 * vim:ts=4:sw=4:et:
 */
