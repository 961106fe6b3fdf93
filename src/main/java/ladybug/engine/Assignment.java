/*
 * Stores a value for each variable of a schema in a hashtable keyed by Variable, and renders the
 * schema's non-silent variables, in schema order, as name = value lines.
 */
package ladybug.engine;

import java.util.Hashtable;

import ladybug.parse.Schema;
import ladybug.parse.VarEnumeration;
import ladybug.parse.Variable;

/**
 * Holds the values assigned to the variables of a schema
 */

public class Assignment
{
    private Schema _schema;
    private int num_vars;
    private Hashtable values;
    private static String linesep;

    public Assignment(Schema schema)
    {
        // The separator is static and fetched once, on the first construction, falling back to a
        // newline when the property is absent.
        if (linesep == null)
        {
            linesep = System.getProperty("line.separator");
            if (linesep == null)
            {
                linesep = "\n";
            }
        }

        // Count the variables of the schema

        _schema = schema;

        VarEnumeration vars = schema.vars();

        // The count is taken by walking the schema's variables once and is not updated afterwards.
        int n = 0;
        while (vars.hasMoreElements())
        {
            vars.nextElement();
            n++;
        }

        num_vars = n;

        values = new Hashtable();
    }

    public int numVars()
    {
        return num_vars;
    }

    public Value getValue(Variable var)
    {
        // A variable that was never set reads as null.
        if (values.containsKey(var))
            return (Value) values.get(var);
        else
            return null;
    }

    public void setValue(Variable var, Value val)
    {
        values.put(var, val);
    }

    public String toString()
    {
        String str = "";

        VarEnumeration vars = _schema.vars();

        while (vars.hasMoreElements())
        {
            Variable var = vars.nextVar();

            // Silent variables are left out of the text, and a variable without a value prints as
            // <null>.
            if (var.isSilent())
                continue;

            Value val = getValue(var);

            str += var.getName() + " = ";

            if (val == null)
            {
                str += "<null>";
                str += linesep;
            }
            else
            {
                str += val.toString();
                str += linesep;
            }
        }

        return str;
    }
}
