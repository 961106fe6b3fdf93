package ladybug.parse;

/* Abstract base class of various parse tree objects.
 */
public abstract class Tree extends SourceObject
{
  /**
   * Set to true to display formula strings in a debugging format
   * showing the type of each operator, which is more verbose than
   * the Z formality.
   */
  public static final boolean debug_strings = false;

  protected int eqHashCode = -1;
	
  protected String _str;
  
  public static String linesep() {
    // Read lazily and then cached. Concurrent first calls may each read the property, but they all
    // store the same value.
    if (_linesep == null) {
      _linesep = System.getProperty("line.separator");
      // Falls back to a newline when the property is not set.
      if (_linesep == null) _linesep = "\n";
    }
    return _linesep;
  }
  
  private static String _linesep;
  
  public Tree(SourceLoc loc)
  {
    super(loc);
  }

  // Hook for debugging initialization; does nothing.
  protected final void debug_init() {}

  /** Returns value > 0 representing binding power of operators, else 0 */
  public abstract int precedence();
  
  /** Returns whether the Tree contains a primed variable or schema */
  public abstract boolean isPrime();
  
  /** 
   * Returns whether the Tree contains something that prime() can prime.
   */
  public abstract boolean isPrimable();
  
  /** Returns whether this and the target Tree have identical structure */
  public abstract boolean equiv(Tree other);
  
  /** Return hashcode based on pure structure.  Note that this differs from the 
   Object.hashCode, which represents Object identity and thus will fail to work
   properly with equiv() */
  abstract int equivHashCode(int hashSize);
}
