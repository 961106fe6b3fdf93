package ladybug.parse;

import java.util.Hashtable;

/**
 * A map from variables to the terms that replace them, used by Term.rename and Formula.rename.
 * Variables are keyed by identity.
 */
public class Renaming
{
    private Hashtable _map = new Hashtable();

    public Renaming()
	{
	}

    /**
     * Replaces v by t; a later put for the same variable wins.
     */
    public void put(Variable v, Term t)
	{
	_map.put(v, t);
	}

    /**
     * Returns the term that replaces v, or null when v is not renamed.
     */
    public Term get(Variable v)
	{
	return (Term)(_map.get(v));
	}
}
