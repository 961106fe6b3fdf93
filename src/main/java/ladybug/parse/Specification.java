package ladybug.parse;

import java.io.File;
import java.util.Enumeration;

/**
 * A whole specification as read from a file: its given types and its schemas.
 */
public class Specification
{
  /**
   * Construct the specification read from the file. Given types whose element names have no
   * prefix get their own name as prefix, so unnamed elements print as "Person3". The file is
   * not kept: every location read from it already names it.
   */
  public Specification(File file, TypeList givenTypes, SchemaList schemas)
  {
    _types = givenTypes;
    _schemas = schemas;
    Enumeration e = types();
    while (e.hasMoreElements()) {
      GivenType g = (GivenType)e.nextElement();
      if (g.getPrefix() == null)
        g.setPrefix(g.getName());
    }
  }

  /** Returns a fresh enumeration of the given types (all GivenType), in source order. */
  public Enumeration types()
  {
    return _types.elements();
  }

  /** Returns an enumeration of the schemas, in source order. */
  public Enumeration schemas()
  {
    return _schemas.elements();
  }

  /**
   * Prints the specification in its own notation: the given types in brackets, the element names
   * of the enumerated types, then the schemas.
   */
  public String toString()
  {
    String nl = Tree.linesep();
    StringBuffer buf = new StringBuffer("[");
    StringBuffer defs = new StringBuffer();
    Enumeration e = types();
    for (boolean first = true; e.hasMoreElements(); first = false) {
      GivenType g = (GivenType)e.nextElement();
      if (!first)
        buf.append(", ");
      buf.append(g.getName());
      if (!g.isElementNamed(0))
        continue;
      defs.append(g.getName()).append(" == {");
      for (int i = 0; g.isElementNamed(i); i++)
        defs.append(i > 0 ? ", " : "").append(g.getElementName(i));
      defs.append(g.allowsLargerScope() ? ", ...}" : "}").append(nl);
    }
    buf.append("]").append(nl).append(nl);
    if (defs.length() > 0)
      buf.append(defs).append(nl);
    e = schemas();
    while (e.hasMoreElements())
      buf.append(e.nextElement()).append(nl).append(nl);
    return buf.toString();
  }

  private TypeList _types;
  private SchemaList _schemas;
}
