package ladybug.parse;

/**
 * The special operator that composes one schema with another.
 * Invoking this operator creates a new schema, which is actually
 * an instance of the Transition class.
 */
class SchemaComposition extends Invocation {
    
/* INVARIANT: _first is a SchemaRef */

    private SchemaRef _first;

/**
 * Returns the first operand to this operator.
 */
    public SchemaRef first() {
        return _first;
    }

/* INVARIANT: _second is a SchemaRef */

    private SchemaRef _second;

/**
 * Returns the second operand to this operator.
 */
    public SchemaRef second() {
        return _second;
    }

    /**
     * Both operands must be non-null, since their locations are merged. The composite transition
     * and the argument list come from static helpers because they must exist before the superclass
     * constructor runs; each such call takes a fresh composition number.
     */
    public SchemaComposition(SchemaRef s1, SchemaRef s2) throws ParseError {
        super(composeSchema(s1,s2), composeArgs(s1,s2),
                s1.getLocation().merge(s2.getLocation()));
        _first = s1;
        _second = s2;
        debug_init();
    }

/**
 * Returns our string representation.  If this object has not been
 * parsed, returns the empty string.
 */
    public String toString() {
        // _first is still null while the superclass constructor runs, so a toString call made from
        // there returns the empty string and leaves _str unset.
        if(_first == null)
            return "";
        if(_str == null) {
            // Cached in _str. For operands A and B the text is "A;B", or "not A;B" when negated.
            _str = new StringBuffer(isNegated() ? "not " : "").
                    append(first().toString()).append(";").
                    append(second().toString()).toString();
        }
        return _str;
    }

    public Formula prime() {
        return copy();
    }

    public Formula copy() {
        try {
            // Advances the shared composition counter, but the existing transition and its
            // numbered names are reused rather than rebuilt.
            ++ _numCompositions;
            // Only the operands are copied; the copy shares this transition and gets the same
            // argument terms.
            Transition trans = (Transition) getSchema();
            SchemaRef newLeft = (SchemaRef) _first.copy();
            SchemaRef newRight = (SchemaRef) _second.copy();
            TermList args = new TermList();
            TermEnumeration te = arguments();
            while (te.hasMoreElements()) {
                args.append(te.nextTerm());
            }
            SchemaComposition sc = new SchemaComposition(trans, args, newLeft, newRight);
            return isNegated() ? sc.negated() : sc;
        } catch (ParseError pe) {
            ErrorReporter.internalError(getLocation(), pe);
            return null; // shouldn't happen
        }
    }

    public boolean equiv(Tree other) {
        // Two compositions match when their negation matches and both operands match in order, so
        // A;B does not match B;A here. Any other class is compared against the composed formula.
        if (other.getClass() == getClass()) {
            SchemaComposition otherSC = (SchemaComposition)other;
            if (isNegated() != otherSC.isNegated())
                return false;
            if (! first().equiv(otherSC.first()))
                return false;
            return second().equiv(otherSC.second());
        }
        // otherwise compare against the composed formula
        return (other.equiv(formula()));
    }

/**
 * Creates a schema for the composition of two schemas.  This actually
 * creates a new transition schema.  If either schema is missing, an
 * empty transition named after the two references is returned.
 *
 * <p>The composite schema is built according to the following rules:
 * <ul>
 * <li>The parameters of each transition schema are copied into the
 * composite schema under new names that carry the composition number
 * and the side (L or R) they came from.
 * <li>Variables of the left schema are copied into the composite schema.
 * If a primable variable of a left transition schema also appears by
 * name in the right schema, its primed value is replaced by an
 * intermediate variable when the right schema is a transition in which
 * the variable is primable; otherwise the primed variable itself is used.
 * <li>Variables of the right schema that match a left variable by name
 * reuse that variable (or its intermediate); the others are copied into
 * the composite schema.
 * </ul>
 * In addition to the variables, all of the formulae from the left
 * and right schemas are included in the new schema, as well as the
 * imports and references of both schemas.
 *
 * <p>Type checking and other analysis is NOT performed on the new
 * schemas that are generated.
 */
    private static Transition composeSchema(SchemaRef s1, SchemaRef s2)
            throws ParseError
    {
        Schema sch1 = s1.getSchema();
        Schema sch2 = s2.getSchema();
        // The number is taken before the null check, so placeholder transitions also use one up.
        int compositionNum = ++ _numCompositions;
        // A null schema on either side yields an empty placeholder transition named from the
        // references, e.g. "A;4;B" for composition 4.
        if (sch1 == null || sch2 == null)
            return new Transition(s1.toString()+";"+compositionNum+";"+s2.toString(), false);
        // Claims are rejected on either side with a SchemaConflict naming the offending schema.
        if (sch1.isClaim())
            throw new SchemaConflict(sch1, null,
                                     "Illegal use of a claim %1 in schema composition");
        if (sch2.isClaim())
            throw new SchemaConflict(sch2, null,
                                     "Illegal use of a claim %1 in schema composition");

        // Named left;number;right, e.g. "P;3;Q" for composition 3.
        Transition trans = new Transition(sch1.getName()+";"+
                                          compositionNum+";"+
                                          sch2.getName(), false);
        // Each renaming maps one side's variables to their counterparts in the composite.
        // intermeds tags each copied left variable with the variable that right-side references of
        // the same name must use.
        Renaming s1ren = new Renaming();
        Renaming s2ren = new Renaming();
        VariableList intermeds = new VariableList();

        /*
         * rename all *old* parameters from schemas
         */
        if (sch1.isTransition()) {
            Transition t1 = (Transition) sch1;
            // Parameters are copied with an extra name carrying number, side and schema, e.g.
            // "#3L.P" on the left of composition 3, so same-named parameters of both sides stay
            // apart. Left parameters are defined before right ones. The variable loops below skip
            // parameters, so these entries are their only renaming.
            String nameExtra = "#" + compositionNum +
                               "L." + sch1.getName();
            VarEnumeration ve = t1.params();
            while (ve.hasMoreElements()) {
                Variable origVar = ve.nextVar();
                Variable newVar = origVar.copyForSchema(trans, nameExtra);
                trans.defineParam(newVar);
                s1ren.put(origVar, new VarTerm(newVar));
            }
        }
        if (sch2.isTransition()) {
            Transition t2 = (Transition) sch2;
            String nameExtra = "#" + compositionNum +
                               "R." + sch2.getName();
            VarEnumeration ve = t2.params();
            while (ve.hasMoreElements()) {
                Variable origVar = ve.nextVar();
                Variable newVar = origVar.copyForSchema(trans, nameExtra);
                trans.defineParam(newVar);
                s2ren.put(origVar, new VarTerm(newVar));
            }
        }

        /*
         * build all of the new variables
         */

        /*
         * copy all the vars from schema 1, excluding old parameters,
         * and construct an intermediate variable if necessary
         */
        VarEnumeration ve = sch1.vars();
        while (ve.hasMoreElements()) {
            Variable origVar = ve.nextVar();
            // Parameters were handled above, and primed variables are reached through their
            // unprimed forms, so both are skipped.
            if (origVar.isParam() || origVar.isPrime()) {
                continue;
            }
            Variable newVar = origVar.copyForSchema(trans);
            s1ren.put(origVar, new VarTerm(newVar));
            trans.defineVar(newVar);
            if (sch1.isTransition() &&
                origVar.isPrimable()) {
                // Find the primed variable and its counterpart in sch2
                Variable pvar = origVar.prime();
                // Only a same-named variable on the right needs a substitute. Without one, the
                // left's primed value maps straight to the composite's primed variable.
                Variable sch2Var = sch2.findVar(origVar.getName());
                if (sch2Var != null) {
                    Variable ivar;
                    if (sch2Var.isPrimable() && sch2.isTransition()) {
                        // create intermediate value
                        ivar = newVar.createIntermed(compositionNum);
                        trans.defineVar(ivar);
                    } else {
                        // since sch2 is not a transition, or the var
                        // is not primable in sch2, we use this
                        // var primed as the intermediate value
                        ivar = newVar.prime();
                    }
                    // The left side's primed references now point at the substitute, which the
                    // right side reads as its unprimed value.
                    s1ren.put(pvar, new VarTerm(ivar));
                    intermeds.addVar(newVar, ivar);
                } else {
                    s1ren.put(pvar, new VarTerm(newVar.prime()));
                }
            } else {
                // A variable that cannot change on the left is shared unchanged with the right
                // side.
                intermeds.addVar(newVar, newVar);
            }
        }
        /*
         * copy all the vars from schema 2, excluding old parameters,
         * and pay attention to the intermediates
         */
        ve = sch2.vars();
        while (ve.hasMoreElements()) {
            Variable origVar = ve.nextVar();
            if (origVar.isParam() || origVar.isPrime()) {
                continue;
            }
            // A name already copied from the left is matched here. intermeds.tag gives the
            // variable the right side must read: the intermediate, the left's primed copy, or the
            // shared variable itself.
            Variable newVar = intermeds.findVar(origVar.getName());
            if (newVar != null) {
                // Reuse the variable recorded as the substitute for
                // the left schema's variable of the same name
                newVar = (Variable)intermeds.tag(newVar);
            } else {
                newVar = origVar.copyForSchema(trans);
                trans.defineVar(newVar);
            }
            s2ren.put(origVar, new VarTerm(newVar));
            // The right side's primed value becomes the composite's final primed value.
            if (sch2.isTransition() && origVar.isPrimable()) {
                Variable pvar = origVar.prime();
                // A primed substitute arises only when the left found the variable not primable on
                // the right or the right not a transition, which contradicts this branch. It is
                // reported as an internal error and no primed mapping is added.
                if (newVar.isPrime()) {
                    ErrorReporter.internalError(s1.getLocation(),
                            "Unexpected primed variable");
                } else if (newVar.isIntermed()) {
                    // The right side's primed value maps to unprime().prime() of the intermediate,
                    // not to the intermediate itself.
                    s2ren.put(pvar, new VarTerm(newVar.unprime().prime()));
                } else {
                    s2ren.put(pvar, new VarTerm(newVar.prime()));
                }
            }
        }

        /*
         * copy over all of the formulae, applying the appropriate renaming
         */
        trans.copyFormulae(sch1, s1ren);
        // Formulae are copied only after both renamings are complete, left side first.
        trans.copyFormulae(sch2, s2ren);
        /*
         * copy over the imports & refs
         */
        trans.copyImports(sch1, false);
        // Imports and references of both sides are merged into the composite.
        trans.copyRefs(sch1);
        trans.copyImports(sch2, false);
        trans.copyRefs(sch2);
        return trans;
    }

/**
 * Creates a TermList by concatenating the arguments
 * from each schema.
 */
    private static TermList composeArgs(SchemaRef s1, SchemaRef s2) {
        // Arguments are appended left then right, the same order in which composeSchema defines
        // parameters. An operand that is not an Invocation contributes none.
        TermList terms = new TermList();
        if(s1 instanceof Invocation) {
            TermEnumeration te = ((Invocation)s1).arguments();
            while(te.hasMoreElements())
                terms.append(te.nextTerm());
        }
        if(s2 instanceof Invocation) {
            TermEnumeration te = ((Invocation)s2).arguments();
            while(te.hasMoreElements())
                terms.append(te.nextTerm());
        }
        return terms;
    }

/**
 * Constructor to avoid having to regenerate transition and arguments.
 */
    private SchemaComposition(Transition trans, TermList args,
                              SchemaRef s1, SchemaRef s2)
            throws SchemaConflict {
        // Used by copy with an existing transition and argument list; no composition number is
        // taken here.
        super(trans, args, s1.getLocation().merge(s2.getLocation()));
        _first = s1;
        _second = s2;
        debug_init();
    }

    /**
     * Shared by all compositions; composeSchema and copy both advance it.
     */
    private static int _numCompositions = 0;

}
