package ladybug.parse;

import java.util.Enumeration;
import java.util.Vector;

import ladybug.engine.DerivedVars;

/**
 * A relation given by its maplets, e.g. "{ a->b, c->d }".
 */
public final class RelDisplay extends Term {

/**
 * The maplets of the relation.
 */
    private Vector maplets;

/**
 * Empty display.
 */
    public RelDisplay() {
        // Empty display with no source location. Its domain and range stay null until the first
        // addMaplet.
        super(SourceLoc.noLoc, new RelationType(null, null));
        maplets = new Vector();
        debug_init();
    }

/**
 * Updates the source location, e.g. after addition of maplets.
 */
    public void updateLocation(SourceLoc loc) {
        location = getLocation().merge(loc);
        debug_init();
    }

/**
 * Gets an enumeration of the maplets (Maplet objects) of the relation.
 */
    public Enumeration maplets() {
        return maplets.elements();
    }

/**
 * Adds a maplet to the relation. Both sides must be scalars that fit the domain and range so
 * far, as for the elements of a SetDisplay; otherwise TypeConflict is thrown and the display
 * is left as it was.
 */
    public void addMaplet(Maplet m) throws TypeConflict {
        _str = null; /* no longer cached */
        RelationType rtype = (RelationType)getType();
        ScalarType dom = joinType(rtype.domain(), m.from());
        ScalarType ran = joinType(rtype.range(), m.to());
        unifySide(rtype.domain(), (ScalarType)m.from().getType());
        unifySide(rtype.range(), (ScalarType)m.to().getType());
        if (dom != rtype.domain())
            rtype.setDomain(dom);
        if (ran != rtype.range())
            rtype.setRange(ran);
        maplets.addElement(m);
    }

/**
 * Returns the type that one side takes once term t is added to it: the type of t when the side
 * is unknown or t's type includes it, the side's type when that includes t's, and otherwise
 * their common type.
 */
    private static ScalarType joinType(ScalarType side, Term t) throws TypeConflict {
        if (! (t.getType() instanceof ScalarType))
            throw new TypeConflict(t.getType(), side,
                "Non-scalar maplet side (type %1) in relation display, expected %2");
        ScalarType etype = (ScalarType)t.getType();
        if (side == null)
            return etype;
        if (side.equiv(etype) || side.includes(etype))
            return side;
        if (etype.includes(side))
            return etype;
        ScalarType common = etype.common(side);
        if (common == null)
            throw new TypeConflict(side, etype,
                "type mismatch in relation display, expected %1, got %2");
        return common;
    }

/**
 * Unifies the type of a new maplet side with the side's type when one includes the other.
 */
    private static void unifySide(ScalarType side, ScalarType etype) {
        if (side != null && (side.equiv(etype) || side.includes(etype) || etype.includes(side)))
            etype.unify(side);
    }

/**
 * Returns the precedence of a relation display.
 */
    public int precedence() {
        return 0;
    }

/**
 * Returns a list of all the variables mentioned in the maplets.
 */
    public VariableList vars() {
        VariableList vl = new VariableList();
        Enumeration e = maplets();
        while (e.hasMoreElements())
            vl = vl.union(((Maplet)e.nextElement()).vars());
        return vl;
    }

/**
 * Returns this display followed by the terms of its maplets.
 */
    public TermList terms() {
        TermList tl = new TermList(this);
        Enumeration e = maplets();
        while (e.hasMoreElements())
            tl = tl.union(((Maplet)e.nextElement()).terms());
        return tl;
    }

/**
 * Does this relation display ultimately depend on the given variable?
 */
    public boolean dependsOn(Variable var, DerivedVars dv) {
        Enumeration e = maplets();
        while (e.hasMoreElements()) {
            Maplet m = (Maplet)e.nextElement();
            if (m.from().dependsOn(var, dv) || m.to().dependsOn(var, dv))
                return true;
        }
        return false;
    }

/**
 * Returns the union of the constraints of all maplets.
 */
    public FormulaList constraints() {
        FormulaList fl = new FormulaList();
        Enumeration e = maplets();
        while (e.hasMoreElements())
            fl = fl.union(((Maplet)e.nextElement()).constraints());
        return fl;
    }

/**
 * Returns a copy of this RelDisplay. As for SetDisplay, the maplets are re-added through
 * addMaplet and the copy has no source location.
 */
    public Term copy() {
        RelDisplay rd = new RelDisplay();
        Enumeration e = maplets();
        while (e.hasMoreElements())
            rd.addChecked(((Maplet)e.nextElement()).copy(), getLocation());
        return rd;
    }

/**
 * Returns a copy with all the variables renamed according to the supplied renaming.
 */
    public Term rename(Renaming r) {
        RelDisplay rd = new RelDisplay();
        Enumeration e = maplets();
        while (e.hasMoreElements())
            rd.addChecked(((Maplet)e.nextElement()).rename(r), getLocation());
        return rd;
    }

/**
 * Returns a copy where all the maplets have been primed (wherever permitted to be).
 */
    public Term prime() {
        RelDisplay rd = new RelDisplay();
        Enumeration e = maplets();
        while (e.hasMoreElements())
            rd.addChecked(((Maplet)e.nextElement()).prime(), getLocation());
        return rd;
    }

/**
 * Adds a maplet built from one of another display's, reporting a TypeConflict as an internal
 * error and leaving the maplet out.
 */
    private void addChecked(Maplet m, SourceLoc loc) {
        try { addMaplet(m); }
        catch (TypeConflict tc) {
            ErrorReporter.internalError(loc, tc);
        }
    }

/**
 * Returns the standard textual description of this relation, e.g. "{ a->b, c->d }"; an empty
 * relation prints "{}".
 */
    public String toString() {
        if (_str != null)
            return _str;
        StringBuffer sb = new StringBuffer("{ ");
        boolean first = true;
        Enumeration e = maplets();
        while (e.hasMoreElements()) {
            if (first)
                first = false;
            else
                sb.append(", ");
            sb.append(((Maplet)e.nextElement()).toString());
        }
        if (first)
            _str = "{}";
        else
            _str = sb.append(" }").toString();
        return _str;
    }

/**
 * True iff any maplet contains a primed variable.
 */
    public boolean isPrime() {
        Enumeration e = maplets();
        while (e.hasMoreElements())
            if (((Maplet)e.nextElement()).isPrime())
                return true;
        return false;
    }

/**
 * True iff any maplet is primable.
 */
    public boolean isPrimable() {
        Enumeration e = maplets();
        while (e.hasMoreElements())
            if (((Maplet)e.nextElement()).isPrimable())
                return true;
        return false;
    }

/**
 * Overrides setType() so that the maplets' sides take the new domain and range too.
 */
    public void setType(Type newType) throws TypeConflict {
        if (newType == null)
            return;
        if (! newType.isRelation())
            throw new TypeConflict(newType, getType(),
                "Setting the type of a relation display to the non-relation type %1");
        super.setType(newType);
        RelationType rt = (RelationType)newType;
        setSides(rt.domain(), true);
        setSides(rt.range(), false);
    }

/**
 * Overrides setDomain() to give every maplet's source the new domain.
 */
    public void setDomain(ScalarType newType) throws TypeConflict {
        super.setDomain(newType);
        setSides(newType, true);
    }

/**
 * Overrides setRange() to give every maplet's target the new range.
 */
    public void setRange(ScalarType newType) throws TypeConflict {
        super.setRange(newType);
        setSides(newType, false);
    }

    private void setSides(ScalarType t, boolean from) throws TypeConflict {
        if (t == null)
            return;
        Enumeration e = maplets();
        while (e.hasMoreElements()) {
            Maplet m = (Maplet)e.nextElement();
            if (from)
                m.from().setType(t);
            else
                m.to().setType(t);
        }
    }

/**
 * Returns true iff each relation contains the same maplets, ignoring order and repetition.
 */
    public boolean equiv(Tree other) {
        if (other.getClass() != getClass())
            return false;
        RelDisplay otherRD = (RelDisplay)other;
        return otherRD.containsAll(this) && containsAll(otherRD);
    }

/**
 * Whether every maplet of other has an equivalent maplet here.
 */
    private boolean containsAll(RelDisplay other) {
        Enumeration e = other.maplets();
        while (e.hasMoreElements()) {
            Maplet m = (Maplet)e.nextElement();
            boolean found = false;
            Enumeration e2 = maplets();
            while (!found && e2.hasMoreElements())
                found = m.equiv((Maplet)e2.nextElement());
            if (!found)
                return false;
        }
        return true;
    }

    public TermIndex index() {
        return new TermIndex(this);
    }

    int equivHashCode(int hashSize) {
        // A sum over the maplets, so order does not matter; cached once computed.
        if (eqHashCode >= 0)
            return eqHashCode;
        int hc = 0;
        Enumeration e = maplets();
        while (e.hasMoreElements()) {
            Maplet m = (Maplet)e.nextElement();
            hc = (hc + m.from().equivHashCode(hashSize) + m.to().equivHashCode(hashSize)) % hashSize;
        }
        eqHashCode = hc;
        return hc;
    }

}
