package ladybug.parse;

import ladybug.engine.Scope;

/**
 * Wrapper for a schema, used for schema composition.
 */
class SchemaRef extends Formula {
    
/**
 * The underlying schema
 */
    private Schema schema;

/* Cached normalized formula */
    private NormalizedFormula _normalized;
    /* true if the cached normalized formula is the negated version */
    private boolean _normalizedNegated;

    /**
     * Constructors always start unnegated; negated() flips this flag on its copy, and copy() and
     * prime() carry it over.
     */
    private boolean _negated;

/* CONSTRUCTORS */

    public SchemaRef(Schema s,SourceLoc loc) throws SchemaConflict {
        // A null schema is accepted and marks an error reference. formula and instantiate then
        // yield an ErrorFormula, and toString yields *ErrorSchema*.
        if(s != null && s.isClaim())
            throw new SchemaConflict(s, null,
                    "Illegal use of claim %1 in schema composition");
        schema = s;
        location = loc;
        _normalized = null;
        _normalizedNegated = false;
        _negated = false;
        debug_init();
    }

    public boolean isNegated() {
        return _negated;
    }

/* QUERIES */

/**
 * Returns a precedence just below that of the unary operator not.
 */
    public int precedence() {
	return UnaryOperator.findOperator(sym.NOT).precedence()-1;
    }

    public VariableList vars(Schema s) {
	return instantiate(s).vars(s);
    }

    public TermList terms(Schema s) {
	return instantiate(s).terms(s);
    }

    public FormulaList facts(Schema s) {
        return instantiate(s).facts(s);
    }

/**
 * Returns a negated copy of this formula.
 */
    public Formula negated() {
        // The flag is set from this object's own flag, whatever the copy carries.
        SchemaRef sr = (SchemaRef)copy();
        sr._negated = ! _negated;
        return sr;
    }

/* SPECIALIZED INHERITED QUERIES */

    public Formula formula() {
        if(schema == null)
            return new ErrorFormula(getLocation());
        Formula f = schema.formula();
        if(isNegated())
            return f.negated();
        else
            return f;
    }

    public Schema getSchema() {
        return schema;
    }

/**
 * Returns the name of the wrapped schema, or *ErrorSchema* if appropriate.
 */
    public String toString() {
        if(schema == null) {
            return "*ErrorSchema*";
        } else if(_str == null) {
            _str = isNegated()
                ? new StringBuffer("not ").append(schema.getName()).toString()
                : schema.getName();
        }
        return _str;
    }

/* SPECIALIZED INHERITED TRANSFORMERS */

/**
 * Presently, this returns a copy.
 */
    public Formula rename(Renaming r) {
	// The renaming is ignored; the wrapped schema is referenced as it is.
	return copy();
    }

/**
 * Produces a Formula that consists of this formula with
 * all parameters instantiated as variables from the given schema.
 */
    public Formula instantiate(Schema s) {
        Formula extraConstraints = null;
        if (schema == null) {
            return new ErrorFormula(getLocation());
        }
        // Parameters are skipped. Every other variable of the wrapped schema is expected to exist
        // by name in the enclosing schema s.
        VarEnumeration e = schema.vars();
        while (e.hasMoreElements()) {
            Variable v = e.nextVar();
            if (v.isParam()) {
                continue;
            }
            Variable enclosingVar = s.findVar(v.getName());
            if (enclosingVar == null) {
                ErrorReporter.internalError(getLocation(),
                        "No variable in enclosing schema for "
                        + v.getName());
            }
            if (s.isTransition() &&
                    enclosingVar.isPrimable() &&
                    ! v.isPrimable() && v.isConst()) {
                // A const of the referenced schema that is primable in
                // the enclosing transition gets an extra fact relating
                // its primed and unprimed values.
                Formula f = new Comparison(
                        new VarTerm(enclosingVar.prime(), getLocation()),
                        new VarTerm(enclosingVar, getLocation()),
                        BinaryOperator.findOperator(sym.EQUALS));
                if (extraConstraints == null) {
                    extraConstraints = f;
                } else {
                    extraConstraints =
                            new CompoundFormula(extraConstraints, f, true);
                }
                
            }
        }
        /* First, instantiate the formula */
        Formula f = formula().instantiate(s);
        /* Second, add any additional facts in */
        if (extraConstraints != null) {
            // The extra facts are conjoined after the instantiated formula.
            return new CompoundFormula(f, extraConstraints, true);
        } else {
            return f;
        }
    }

    public boolean isPrime() {
        if (schema == null) {
            return false;
        } else {
            return schema.isPrime();
        }
    }

    public boolean isPrimable() {
        if (schema == null) {
            return false;
        } else {
            // Transitions and primed schemas are never primable. A null schema is neither primed
            // nor primable.
            return ! schema.isPrime() && ! schema.isTransition();
        }
    }

    public Formula prime() {
        if (schema == null) {
            return copy();
        }
        try {
            SchemaRef sr = new SchemaRef(schema.prime(), location);
            sr._negated = _negated;
            return sr;
        } catch (SchemaConflict sc) {
            ErrorReporter.internalError(getLocation(), sc);
            return null;    // shouldn't happen
        }
    }

    public Formula copy() {
        try {
            SchemaRef sr = new SchemaRef(schema, location);
            sr._negated = _negated;
            return sr;
        } catch (SchemaConflict sc) {
            ErrorReporter.internalError(getLocation(), sc);
            return null;    // shouldn't happen
        }
    }

    public boolean equiv(Tree other) {
        // An error reference is never equivalent to anything, itself included.
        if (schema == null) {
            return false;
        }
        if (other.getClass() == getClass()) {
            SchemaRef otherSR = (SchemaRef)other;
            // Same class: equal when negation matches and both wrap the identical schema object,
            // or else when their formulas are equivalent.
            return (isNegated() == otherSR.isNegated()
                    && schema == otherSR.getSchema())
                   || otherSR.formula().equiv(formula());
        } else {
            return other.equiv(formula()); // e.g. TrueFormula
        }
    }

	public NormalizedFormula normalize(boolean negated) {
        // Only one normalized form is cached; asking for the other polarity replaces it.
        if (_normalized == null || _normalizedNegated != negated) {
            _normalized = formula().normalize(negated);
            _normalizedNegated = negated;
        }
        return _normalized;
	}

    public double probability(Scope scope) {
        return formula().probability(scope);
    }

    int equivHashCode(int hashSize) {
        // A negative eqHashCode means the value has not been computed yet.
        if (eqHashCode < 0) {
            eqHashCode = formula().equivHashCode(hashSize);
        }
        return eqHashCode;
    }

}
