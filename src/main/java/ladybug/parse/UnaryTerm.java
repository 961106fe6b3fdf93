/*
 * Represents one operator applied to one operand term and types it in both directions. The first
 * constructor infers this term's type from the operand's type through computeType. setType,
 * setDomain, setRange and setElemType push a type given from outside down onto the child,
 * translating it per operator: inverse swaps domain and range, and dom and ran map a set's element
 * type onto the child's domain or range. Questions about variables, dependencies, constraints and
 * priming are answered by the child. The rendered text and the equivalence hash are cached after
 * first use.
 */
package ladybug.parse;

import ladybug.engine.DerivedVars;

/** An expression consisting of a unary operator applied to
  * a term.
  *
  * @see ladybug.parse.Term
  * @see ladybug.parse.UnaryOperator
  */


public final class UnaryTerm extends Term {
    /**
     * Selects the typing rule in every switch below and supplies the precedence and spelling used
     * by toString.
     */
    public UnaryOperator op;
    public Term child;


    /** Create a UnaryTerm object and compute its type from the
      * operator and the type of the operand.
      */
    public UnaryTerm(Term c, UnaryOperator o, SourceLoc loc) {
        // The term's location spans both the operator position passed in and the whole operand.
        super(loc.merge(c.getLocation()));
        child = c;
        op = o;
        // Must follow the assignments of child and op, because computeType reads both; for an
        // untyped operand it may also give the child an empty relation type.
        computeType();
        debug_init();
    }


    /** Create a UnaryTerm object, but use the given type as the type
      * of the term.
      */
     public UnaryTerm (Term c, UnaryOperator o, SourceLoc loc, Type t) {
        super (loc.merge (c.getLocation()));
        child = c;
        op = o;
        // Routing the given type through setType also pushes it down to the child; any
        // TypeConflict is caught and dropped, so this constructor never throws it.
        try { setType (t); } catch (TypeConflict conflict) { }
        debug_init();
    }


    /**
     * toString compares this value with the child's to decide on parentheses.
     */
    public int precedence () {
        return op.precedence ();
    }


    public VariableList vars() {
        return child.vars();
    }


    public TermList terms() {
        // Lists this term itself together with every subterm of the operand, merged by union.
        return new TermList(this).union(child.terms());
    }


    public boolean dependsOn(Variable v, DerivedVars dv) {
        return child.dependsOn(v, dv);
    }


    public FormulaList constraints() {
        return child.constraints();
    }


    public Term copy() {
        // Deep-copies the operand but shares the operator object; passing the current type re-runs
        // setType, which types the copied child as well.
        return new UnaryTerm(child.copy(), op, location, getType());
    }


    public String toString() {
        if (_str != null) return _str;
        String c = child.toString();
        // A larger precedence number on the child means it binds more loosely. With operator
        // precedence 2 and child precedence 5, the child text c becomes "(c)"; equal numbers print
        // without parentheses.
        if (op.precedence() < child.precedence()) {
            c = new StringBuffer("(").append(c).append(")").toString();
        }
        // useSpaces adds exactly one space between the operator and the operand, on whichever side
        // the operator sits.
        if (op.isPrefix()) {
            _str =
                new StringBuffer(op.toString()).append(
                    op.useSpaces() ? " " : "").append(c).toString();
        }
        else {
            _str =
                new StringBuffer(c).append(op.useSpaces() ? " " : "").append(
                    op.toString()).toString();
        }
        return _str;
    }


    public Term rename(Renaming r) {
        // The renamed term carries no source location, but it keeps this term's type.
        return new UnaryTerm(child.rename(r), op, SourceLoc.noLoc, getType());
    }


    public boolean isPrime() {
        return child.isPrime();
    }


    public boolean isPrimable() {
        return (child.isPrimable());
    }


    public Term prime() {
        // When the operand cannot be primed, an unprimed copy stands in for the primed term.
        if (!isPrimable())
            return copy();
        return new UnaryTerm(child.prime(), op, SourceLoc.noLoc, getType());
    }


    /** Try to set the types of this term. Throw TypeConflict if
      * this type is inappropriate for this term.
      */
    public void setType (Type newType) throws TypeConflict {
        // A null type leaves this term and its child untouched.
        if (newType == null)
            return;
        // This term records the type before it is pushed down, so a conflict at this level is
        // thrown before the child is touched.
        super.setType (newType);

        RelationType rtype = null;
        SetType stype = null;
        ScalarType sctype = null;

        // At most one of the three views is filled in. Each case below reads the view that fits
        // its operator: relation for inverse, the closures and (func); set for dom and ran; scalar
        // for first and last.
        if (newType.isRelation())
            rtype = (RelationType) newType;
        else if (newType.isSet())
            stype = (SetType) newType;
        else if (newType.isScalarType())
            sctype = (ScalarType) newType;

        switch (op.symbol) {
          // Inverse swaps the sides. If this term relates A to B, the child must relate B to A.
          case sym.INVERSE:
            if (child != null) {
                child.setDomain (rtype.range());
                child.setRange (rtype.domain());
            }
            break;

          case sym.CLOSURE:
          // Both closures keep the operand's domain and range unchanged.
          case sym.RCLOSURE:
            if (child != null) {
                child.setDomain (rtype.domain());
                child.setRange (rtype.range());
            }
            break;

          case sym.DOM:
            // The element type of a dom result is the child's domain type.
            if (child != null) {
                child.setDomain (stype.elemType());
            }
            break;
          
          case sym.RAN:
            // The element type of a ran result is the child's range type.
            if (child != null) {
                child.setRange (stype.elemType());
            }
            break;

          case sym.FIRST:
          case sym.LAST:
            // The result of first or last is an element of the chain's domain, matching
            // computeType.
            if (child != null) {
                child.setDomain (sctype);
            }
            break;

          case sym.FUNCCAST: // (func)
            // (func) only adds function flags, so domain and range pass through unchanged.
            if (child != null) {
                child.setRange (rtype.range());
                child.setDomain (rtype.domain());
            }
            break;

          // A cardinality has no type to pass down. Operators not listed here are reported
          // as internal errors.
          case sym.CARD:
            break;

          default:
            ErrorReporter.internalError (getLocation(),
                "Unexpected op in UnaryTerm.setType");
            break;
        }
    }


    /** Try to set the domain of this term. Throw TypeConflict if
      * this type is inappropriate for this term.
      * We override this function to set the domain of the child, too.
      */
    public void setDomain (ScalarType newType) throws TypeConflict {
        if (newType == null)
            return;
        // Same order as setType: this term's own domain is fixed first, then the operand is
        // constrained.
        super.setDomain (newType);

        switch (op.symbol) {
          case sym.INVERSE:
            // This term's domain is the operand's range under inverse.
            if (child != null) {
                child.setRange (newType);
            }
            break;

          case sym.CLOSURE:
          case sym.RCLOSURE:
            if (child != null) {
                child.setDomain (newType);
            }
            break;

          case sym.FUNCCAST: // (func)
            if (child != null) {
                child.setDomain (newType);
            }
            break;

          // Only relation-valued results have a domain; dom, ran, card, first and last arrive here
          // as internal errors.
          default:
            ErrorReporter.internalError (getLocation(),
                "Unexpected op in UnaryTerm.setDomain");
            break;
        }
    }


    /** Try to set the range of this term. Throw TypeConflict if
      * this type is inappropriate for this term.
      * We override this function to set the range of the child, too.
      */
    public void setRange (ScalarType newType) throws TypeConflict {
        if (newType == null)
            return;
        super.setRange (newType);

        switch (op.symbol) {
          case sym.INVERSE:
            // This term's range is the operand's domain under inverse.
            if (child != null) {
                child.setDomain (newType);
            }
            break;

          case sym.CLOSURE:
          case sym.RCLOSURE:
            if (child != null) {
                child.setRange (newType);
            }
            break;

          case sym.FUNCCAST: // (func)
            if (child != null) {
                child.setRange (newType);
            }
            break;

          default:
            ErrorReporter.internalError (getLocation(),
                "Unexpected op in UnaryTerm.setRange");
            break;
        }
    }


    /** Try to set the element type of this term. Throw TypeConflict if
      * this type is inappropriate for this term.
      * We override this function to set the element type of the child, too.
      */
    public void setElemType (ScalarType newType) throws TypeConflict {
        if (newType == null)
            return;
        super.setElemType (newType);

        switch (op.symbol) {

          // The elements of dom r are the domain of r, so a set element type becomes the child's
          // domain.
          case sym.DOM:
            if (child != null) {
                child.setDomain (newType);
            }
            break;
          
          case sym.RAN:
            if (child != null) {
                child.setRange (newType);
            }
            break;

          // Only dom and ran produce sets, so any other operator is reported as an internal error.
          default:
            ErrorReporter.internalError (getLocation(),
                "Unexpected op in UnaryTerm.setElemType");
            break;
        }
    }


    /**
     * Structural equality: the same class, the same operator object and equivalent operands. Types
     * are not compared.
     */
    public boolean equiv(Tree other) {
        if (other.getClass() != getClass()) {
            return false;
        }
        UnaryTerm otherUT = (UnaryTerm) other;
        if (otherUT.op != op) {
            return false;
        }
        return (child.equiv(otherUT.child));
    }


    public TermIndex index() {
        // Index key built from the operator symbol and the class of the result type, so getType()
        // must already be set.
        return new TermIndex (op.symbol, getType().getTypeClass());
    }


    int equivHashCode(int hashSize) {
        // A negative eqHashCode means no hash has been computed yet. Example: child hash 7, symbol
        // 12, hashSize 10 gives (7 + 12) % 10 = 9, and that value is kept for later calls.
        if (eqHashCode < 0) {
            eqHashCode = (child.equivHashCode(hashSize) + op.symbol) % hashSize;
        }
        return eqHashCode;
    }


    /** Compute the appropriate type for this term. */
    private void computeType() {
        Type ctype = null;
        RelationType crt = null;
        SetType cst = null;

        // crt and cst stay null unless the operand's type is a relation or a set, so a null ctype
        // is told apart from a type of the wrong kind.
        if (child != null) {
            ctype = child.getType();
	    if (ctype != null)
	        if (ctype.isRelation())
		  crt = (RelationType) ctype;
                else if (ctype.isSet())
	          cst = (SetType) ctype;
        }
            
        // Case order inside the switch has no effect. Every case assigns the field directly and
        // returns, and none of them throws.
        switch (op.symbol) {
          default:
            ErrorReporter.internalError (getLocation(),
                "Unexpected op in UnaryTerm.computeType");
            return;

          case sym.FUNCCAST: // (func)
            // An untyped operand is given an empty relation type so that later inference can fill
            // it in. The result is still a function over unknown sides.
            if (ctype == null) {
                try {
                    if (child != null)
                        child.setType (new RelationType (null, null));
                } catch (TypeConflict tc) {
                    ErrorReporter.internalError (getLocation(), tc);
                }
                RelationType reltype = new RelationType (null, null);
                reltype.setFunction (true);
                type = reltype;
                return;
            }
            if (crt == null) {
                // The operand is reported, but the result is still a function type so that
                // checking of the enclosing term can continue.
                ErrorReporter.error (getLocation(),
                        "The operand of (func) is not a relation");
                RelationType reltype = new RelationType (null, null);
                reltype.setFunction (true);
                type = reltype;
                return;
            }
            // Keeps the operand's sides and copies its injection, totality and onto flags, adding
            // the function flag.
            RelationType reltype = new RelationType (crt.domain(),
                                                        crt.range());
            reltype.setFunction (true);
            if (crt.isInjection())
                reltype.setInjection (true);
            if (crt.isTotal())
                reltype.setTotal (true);
            if (crt.isOnto())
                reltype.setOnto (true);
            type = reltype;
            return;

          case sym.CLOSURE:
          case sym.RCLOSURE:
            // An untyped operand of a closure is given an empty relation type, and the result is
            // an empty relation type too.
            if (ctype == null) {
                try {
                    if (child != null)
                        child.setType (
                            new RelationType (null, null));
                } catch (TypeConflict tc) {
                    ErrorReporter.internalError (getLocation(), tc);
                }
                type = new RelationType (null, null);
                return;
            }
	    if (crt == null) {
	        ErrorReporter.error (getLocation(),
			"The operand of " + op.toString() + " is not a relation");
		type = new RelationType (null, null);
		return;
	    }
            // A closure needs one type on both sides, so a missing side is copied from the other,
            // in place on the operand's own type. Example: domain null and range A sets the domain
            // to A. When both are known, a domain that does not include the range is an error.
            if (crt.domain() == null) {
                try {
                    if (crt.range() != null)
                        crt.setDomain (crt.range());
                } catch (TypeConflict tc) {
                    ErrorReporter.internalError (getLocation(), tc);
                }
            } else if (crt.range() == null) {
                try {
                    if (crt.domain() != null)
                        crt.setRange (crt.domain());
                } catch (TypeConflict tc) {
                    ErrorReporter.internalError (getLocation(), tc);
                }
            } else if (!crt.domain().includes (crt.range()))
                ErrorReporter.error (getLocation(),
                            "The domain and range "
                            + "disagree for " + op.toString());

            // reltype was declared in the (func) case; switch cases share one scope, so here it is
            // only assigned.
            reltype = new RelationType (crt.domain(),
                                                        crt.range());
            // The reflexive closure always marks the result total and onto, while the closure only
            // takes these over from the operand.
            if (op.symbol == sym.RCLOSURE) {
                reltype.setTotal (true);
                reltype.setOnto (true);
            } else {

                if (crt.isTotal())
                    reltype.setTotal (true);

                if (crt.isOnto())
                    reltype.setOnto (true);
            }

            type = reltype;
            return;

          case sym.DOM:
            // An untyped operand of dom is given an empty relation type, and the result is a set
            // of unknown element type.
            if (ctype == null) {
                try {
                    if (child != null)
                        child.setType (
                            new RelationType (null, null));
                } catch (TypeConflict tc) {
                    ErrorReporter.internalError (getLocation(), tc);
                }
                type = new SetType (null);
                return;
            }
	    if (crt == null) {
	        ErrorReporter.error (getLocation(),
			"The operand of dom is not a relation");
		type = new SetType (null);
		return;
	    }
            // dom of a relation is the set of its domain type.
            type = new SetType (crt.domain());
            return;


          case sym.RAN:
            if (ctype == null) {
                try {
                    if (child != null)
                        child.setType (
                            new RelationType (null, null));
                } catch (TypeConflict tc) {
                    ErrorReporter.internalError (getLocation(), tc);
                }
                type = new SetType (null);
                return;
            }
	    if (crt == null) {
	        ErrorReporter.error (getLocation(),
			"The operand of ran is not a relation");
		type = new SetType (null);
		return;
	    }
            // ran of a relation is the set of its range type.
            type = new SetType (crt.range());
            return;

          case sym.CARD:
            // A cardinality is always an integer type. With no operand information the bounds are
            // 0 to Integer.MAX_VALUE.
            if (ctype == null) {
	        type = new IntType (0, Integer.MAX_VALUE);
                return;
	    }
            if (cst != null) {
	        type = new IntType (cst.elemType());
                return;
            }
            if (crt != null) {
	        // A function's size follows its domain and an injection's follows its range; any other
	        // relation is unbounded.
	        if (crt.isFunction())
		    type = new IntType (crt.domain());
		else if (crt.isInjection())
		    type = new IntType (crt.range());
		else
		    type = new IntType (0, Integer.MAX_VALUE);
                return;
            }

	    // No type is assigned on this path; only the error is reported.
	    ErrorReporter.error (getLocation(),
			"Operand of " + op.toString() + " is not a set or a relation");
            return;

          // operators on chains
          case sym.FIRST:
          case sym.LAST:
            // With an untyped operand, first and last assign no type.
            if (ctype == null) return;
            if (crt != null) {
                // The result is the chain's element type, taken from the relation's domain.
                type = crt.domain();
                if (!crt.isChain()) {
                    // Injective or onto relations, or ones whose domain differs from their range,
                    // are ruled out as chains and reported as errors. Otherwise the operand might
                    // still be a chain, so only a warning is given.
                    if (crt.isInjection() || crt.isOnto() || (crt.domain() != null &&
                        !crt.domain().equiv(crt.range()))) {
                        ErrorReporter.error (getLocation(),
                                            "Operand of " + op.toString()
                                            + " cannot be a chain()");
                    } else {
                        ErrorReporter.warning (getLocation(),
                                               "Operand of " + op.toString()
                                               + " may not be a chain()");
                    }
                }
                return;
            } else {
                ErrorReporter.error (getLocation(),
                                     "Operand of " + op.toString()
                                     + " is not a chain or a relation");
                // A non-relation operand is reported both as a user error and as an internal
                // error.
                ErrorReporter.internalError (getLocation(), 
                                     "Unexpected op in UnaryTerm.computeType");
            }
            return;

          case sym.INVERSE:
            if (ctype == null) {
                try {
                    if (child != null)
                        child.setType (
                            new RelationType (null, null));
                } catch (TypeConflict tc) {
                    ErrorReporter.internalError (getLocation(), tc);
                }
                type = new RelationType (null, null);
                return;
            }
	    if (crt == null) {
	        ErrorReporter.error (getLocation(),
			"The operand of " + op.toString() + " is not a relation");
		type = new RelationType (null, null);
		return;
	    }

            // Swaps the sides and exchanges the flags: function with injection, total with onto.
            // Example: a total function from A to B has an inverse from B to A that is an
            // injection and onto.
            reltype = new RelationType (crt.range(), crt.domain());

            if (crt.isFunction())
                reltype.setInjection (true);
            if (crt.isInjection())
                reltype.setFunction (true);
            if (crt.isTotal())
                reltype.setOnto (true);
            if (crt.isOnto())
                reltype.setTotal (true);

            type = reltype;
            return;
        }
    }

}
