package ladybug.parse;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The names the scanner classifies. Global names (types, schemas, operations, constants) live in
 * one table; the variables of the schema being read live in a scope that is opened for the
 * schema and closed at its end.
 */
public class SymbolTable
{
  /** Kinds of names, as passed to put. */
  public static final int TYPE = 0, SCHEMA = 1, OPERATION = 2, VARIABLE = 3, CONSTANT = 4;

  /**
   * Binds a name. Variables (kind VARIABLE) go into the open scope, so they are forgotten when the
   * schema ends; other names are global. A later binding of the same name replaces an earlier one.
   */
  public void put(String name, Object value, int kind)
  {
    if (kind == VARIABLE && !_scopes.isEmpty())
      ((Hashtable)_scopes.lastElement()).put(name, new Entry(value, kind));
    else
      _globals.put(name, new Entry(value, kind));
  }

  /**
   * Opens a scope for the schema whose body follows; the variables it already has (parameters)
   * become visible.
   */
  public void push(Schema s)
  {
    _scopes.addElement(new Hashtable());
    update(s);
  }

  /** Closes the scope of the schema that has just been read. */
  public void pop()
  {
    if (!_scopes.isEmpty())
      _scopes.removeElementAt(_scopes.size() - 1);
  }

  /**
   * Makes every variable the schema has now visible in the open scope: called after the
   * declarations, so that declared and imported variables can be used in the formulas.
   */
  public void update(Schema s)
  {
    if (_scopes.isEmpty() || s == null)
      return;
    Hashtable scope = (Hashtable)_scopes.lastElement();
    VarEnumeration e = s.vars();
    while (e.hasMoreElements()) {
      Variable v = e.nextVar();
      scope.put(v.getName(), new Entry(v, VARIABLE));
    }
  }

  /** Returns the kind of the name, or -1 if the name is not bound. */
  public int kind(String name)
  {
    Entry e = find(name);
    return (e == null ? -1 : e.kind);
  }

  /** Returns what the name is bound to, or null if it is not bound. */
  public Object get(String name)
  {
    Entry e = find(name);
    return (e == null ? null : e.value);
  }

  /** The open scope is searched first, then the global names. */
  private Entry find(String name)
  {
    if (!_scopes.isEmpty()) {
      Entry e = (Entry)((Hashtable)_scopes.lastElement()).get(name);
      if (e != null)
        return e;
    }
    return (Entry)_globals.get(name);
  }

  /** A binding: the object a name stands for and its kind. */
  private static class Entry
  {
    Entry(Object v, int k)
    {
      value = v;
      kind = k;
    }
    Object value;
    int kind;
  }

  private Hashtable _globals = new Hashtable();
  private Vector _scopes = new Vector();
}
