package ladybug.parse;

/**
 * Thrown to indicate attempt to merge or modify types which cannot be merged.
 */
public class TypeConflict extends ParseError
{
  Type otype;
  Type ntype;
  
  TypeConflict(Type oldType, Type newType, String error)
  {
    super(error);
    otype = oldType;
    ntype = newType;
  }
  
  /**
   * Override getArg to supply the old and new types.
   */
  protected String getArg(String arg)
  {
    // Placeholder "1" expands to the old type and "2" to the new type, with "?" for a null type.
    // Any other placeholder goes to ParseError.
    if (arg.equals("1")) {
      return (otype == null ? "?" : otype.toString());
    } else if (arg.equals("2")) {
      return (ntype == null ? "?" : ntype.toString());
    } else {
      return super.getArg(arg);
    }
  }  
}
