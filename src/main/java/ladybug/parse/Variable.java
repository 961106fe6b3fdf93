package ladybug.parse;

/** A variable declaration.
  *
  * @see ladybug.parse.Declaration
  * @see ladybug.parse.VariableList
  * @see ladybug.parse.Type
  */


public final class Variable extends SourceObject {
    private String name;
    private Type type;
    private boolean primed;
    private boolean constant;
    private boolean param;	/* set if variable is a parameter in
				   some schema. */

    private Variable primedVar;
    private Variable baseVar;
    private Variable original;
    private Schema schema;	/* which schema it is a local of. */

    /** Set to true for error objects */
    private boolean silent;

    /** 0 for ordinary variables.
      * >0 for intermediate versions of state variables.
      */
    private int intermed;

    /** Create a new variable.
      * If the type is already known, pass it in so the type
      * records that the variable uses it.
      *
      * @param n the name of the variable
      * @param t the type of the variable
      * @param sch the schema the variable is declared for
      */
    public Variable(String n, Type t, Schema sch, SourceLoc loc)
                                        throws VarConflict {
        // The private constructor sets no location and does not register the type, so both are
        // done here.
        this(n, t, sch);
        location = loc;
        if (t != null) {
            t.varUsesType(this);
        }
    }


    public String toString() {
        return name;
    }


    /** @return the name of the variable */
    public String getName() {
        return name;
    }


    /** @return the type, or null if not known. */
    public Type getType() {
        return type;
    }

    
    /** Set the type of this variable. A null type is ignored. */
    public void setType(Type t) throws VarConflict {
        // Setting the same type or null does nothing. This method never clears a type.
        if (type == t)
            return;
        if (t == null)       // never remove a type
            return;

        type = t;

        if (t != null)
            t.varUsesType(this);
    }


    /** Assign the type of the variable. This is a backdoor
      * around setType() and should only be
      * used internally, in the parser module.
      */
    void assignType(Type t) {
        // Unlike setType, this accepts null and does not call varUsesType.
        type = t;
    }


    /** @return the schema to which the variable is a local */
    public Schema getSchema() {
        return schema;
    }


    /** Return the variable used to copy this variable.
      * 
      * @return the variable used to make the copy for the schema calculus.
      *     Returns null if there was no copying.
      * @see Variable#copyForSchema
      */
    public Variable originallyDefinedAs() { return original; }


    /** Return the fundamental variable from which this variable
      * was copied.
      *
      * @return the non-copied definition of the variable 
      * @see Variable#copyForSchema
      */
    public Variable baseDef() {
        if (original == null) { return this; }
	// The chain of originals is followed until reaching a variable that was not copied.
	return original.baseDef ();
    }


    /** Returns true (non-false), if the variable is primed. */
    public boolean isPrime() {
        return primed;
    }


    /** Returns true if the variable can be primed. Constants,
      * intermediate versions and variables already primed cannot be primed.
      */
    public boolean isPrimable() {
        // Example: after x.prime() gives x', calling x'.prime() returns x' itself.
        return !(primed || constant || intermed != 0);
    }


    /** This method returns the "primed" version of the variable.
      * If it does not already exist, create one, using the same
      * name with a prime (') at the end.
      *
      * @return /(x)/ if /x/ has not been primed previously,
      *     or the primed variable if it has been primed.
      * @see Variable#unprime
      */
    public Variable prime() {
        // The primed variable is created once and cached. Repeated calls return the same object,
        // which VarTerm.equiv depends on.
        if (primedVar == null) {
            if (!isPrimable())
                return this;
            Type newType = type;
            boolean isPartFunc = false;
            // Partition types and partitioning relations are not shared with the primed variable.
            // For a partitioning relation, the partition type primes itself onto the new variable.
            if (type != null) {
                if (type.isPartition())
                    newType = null;
                else if (type.isRelation() &&
                        ((RelationType) type).isPartitioning()) {
                    newType = null;
                    isPartFunc = true;
                }
            } 

            // The name gets a prime, so "x" becomes "x'".
            primedVar = new Variable(name + "'", newType, schema);
            primedVar.primed = true;
            primedVar.baseVar = this;

            if (isPartFunc) {
               PartitionType ptype = ((RelationType) type).partitioningType();
	       ptype.prime(primedVar);
	    }
        }
        return primedVar;
    }


    /** This method creates an intermediate version of the variable,
      * using the same name with a number sign (#) and the number
      * at the end.
      *
      * Partitioning types are not supported and are reported as an
      * internal error.
      *
      * @return a new /(x#number)/
      */
    public Variable createIntermed(int number) {
        // An intermediate of a primed variable is built from its base, so x' with 2 gives x#2.
        if (isPrime()) {
            return baseVar.createIntermed (number);
        }
        Type newType = type;
        boolean isPartFunc = false;
        if (type != null) {
            if (type.isPartition())
                newType = null;
            else if (type.isRelation() &&
                    ((RelationType) type).isPartitioning()) {
                newType = null;
                isPartFunc = true;
            }
        } 

	// Nothing is cached, so two calls with the same number give two distinct variables.
	Variable newvar = new Variable(name + "#" + number, newType, schema);
	newvar.intermed = number;
	newvar.baseVar = this;

	// The variable is still returned, with a null type, after the error is reported.
	if (isPartFunc) {
	    ErrorReporter.internalError(SourceLoc.noLoc,
			"intermediate versions of partitioning are not currently supported.");
	}

	return newvar;
    }


    /** This method returns the "unprimed" (true) version of the
      * variable.
      *
      * @return the variable this one is a primed or intermediate
      *     version of, or null if there is none.
      * @see Variable#prime
      */
    public Variable unprime() {
        return baseVar;
    }


    /** Return true if this variable is an intermediate version of a
      * state variable.
      *
      * @return true if this is a version (x#) of some state variable x.
      */
    public boolean isIntermed() {
	return (intermed > 0);
    }


    /** If the variable is an intermediate version of a state
      * variable, this function returns the intermediate number,
      * (x#3) --> 3
      *
      * @return 0 if not an intermediate state variable,
      *		or the intermediate number.
      */ 
    public int intermedNumber() {
	return intermed;
    }


    /** Returns true if the variable is a constant. */
    public boolean isConst() {
        return constant;
    }


    /** Returns true if the variable can be made to be a constant.
      * Constants cannot be primed; primed variables cannot be constant.
      */
    public boolean isConstable() {
        // A variable that is primed or already has a primed version can never become constant.
        return !isPrime() && primedVar == null;
    }


    /** Indicate that this variable is a constant.
      * Primed variables cannot be made constant.
      */
    public void makeConst() {
        if (isConstable()) {
            constant = true;
        }
    }


    /** Returns true for error variables. */
    public boolean isSilent() {
        return silent;
    }


    /** Indicate that this variable is a "silent" error variable. */
    public void setSilent(boolean isSil) {
        silent = isSil;
    }


    /** Returns true if the variable is a parameter in a schema. */
    public boolean isParam() { return param; }


    /** Indicate that this variable is a parameter in schema t. */
    public void makeParam(Transition t) {
	param = true;
	// Parameters are made constant unless isConstable refuses.
	makeConst();
	schema = t;
    }


    /** Copying a variable involves creating a copy of it
      * and its primed variable, if necessary.
      *
      * @param sch the resulting variable is a local of this schema
      * @return the copied variable local to schema sch
      */
    public Variable copyForSchema(Schema sch) {
        return copyForSchema(sch, "");
    }


    /** Copying a variable involves creating a copy of it
      * and its primed variable, if necessary.
      *
      * @param sch the resulting variable is a local of this schema
      * @param nameExtra extra characters appended to the name of variable
      * @return the copied variable local to schema sch
      */
    public Variable copyForSchema(Schema sch, String nameExtra) {
	Variable v;

        // primed and intermediate vars are derived from the copied base var
        if (primed) {
            // A copy made earlier in this schema is reused, so x and x' in the copy stay linked
            // through baseVar.
            Variable unprimed = sch.findVar(baseVar);
            if (unprimed == null)
                unprimed = baseVar.copyForSchema(sch, nameExtra);
            return unprimed.prime();
        }

	if (isIntermed()) {
	    Variable unprimed = sch.findVar(baseVar);
            if (unprimed == null)
		unprimed = baseVar.copyForSchema(sch, nameExtra);
            return unprimed.createIntermed(intermedNumber());
	}

	// the partition type copies itself.
        Type newType = type;
        boolean isPartFunc = false;
        if (type != null) {
            if (type.isPartition())
                newType = null;
            else if (type.isRelation() &&
                    ((RelationType) type).isPartitioning()) {
                newType = null;
                isPartFunc = true;
            }
        } 

        // nameExtra is appended to the name, so "x" with "_1" becomes "x_1".
        v = new Variable(name + nameExtra, newType, sch);
        v.original = this;
        v.constant = constant;
	// Here the partition type sets the type of v.
	if (isPartFunc) {
            PartitionType ptype = ((RelationType) type).partitioningType();
	    ptype.copyForSchema (v, sch);
	}

        // copy the primed var if necessary
        if (primedVar != null) {
            v.primedVar = new Variable(name + nameExtra + "'", newType,
						sch);
            v.primedVar.primed = true;
            v.primedVar.baseVar = v;
            v.primedVar.original = primedVar;
	    if (isPartFunc) {
               PartitionType ptype = ((RelationType)v.getType()).partitioningType();
	       ptype.prime (v.primedVar);
	    }
        }

        return v;
    }


    /**
     * Callers set primed, intermed, baseVar or original after construction as needed.
     */
    private Variable(String n, Type t, Schema sch) {
        name = n;
        type = t;
        location = SourceLoc.noLoc;
        primed = false;
        intermed = 0;
        constant = false;
        original = null;
        schema = sch;
    }

}
