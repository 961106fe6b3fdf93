package ladybug.engine;

/**
 * Each prover has several options that it can keep track of. This is
 * done by associating each of these options with a binary number (thus
 * individual bits in the prover's integer option set).
 */
public class OptionSet
{
  /**
   * Each constant is a distinct bit, so options are combined with | and tested with &.
   */
  public static final int DerivedVarOption = 0x4;

  public static final int NormalizeOption = 0x10;

  public static final int ConsClosureOption = 0x20;

  public static final int ScopeChanged = 0x100;

  public static final int DerivedChanged = 0x200;

  public static final int EnumsChanged = 0x400;

  public static final int OrderChanged = 0x800;

  public static final int FactsChanged = 0x1000;

  public static final int OrderClassChanged = 0x2000;

  /**
   * Package-private so that intersect and union can read another set's bits directly.
   */
  int options = 0;

  /*
  * Determine if a value is set in the option set
  * @param option the value to compare against the option set
  */
  public boolean contains(int option)
  {
    // True if any bit of option is set. With options 0x14, contains(0x4) and contains(0x24) are
    // true, contains(0x20) is false, and contains(0) is always false.
    return (options & option) != 0;
  }

  /*
   * Add an option to the options set.  Note that options of zero is
     legal and results  in no change
   * @param option the option to add to the option set
  */
  public void addOption(int option)
  {
    // Adding an option that is already present changes nothing.
    options = options | option;
  }

  /**
   * Clear the option set of all options
   */
  public void clear()
  {
    options = 0;
  }

  /**
   * Examine an option set to see if it is empty
   * @return true if the option set is empty, otherwise false
   */
  public boolean isEmpty()
  {
    return options == 0;
  }

  /**
   * Create an option set that is the intersection of an option set
     and
   * the current option set
   * @param other the OptionSet to intersect with
   */
  public OptionSet intersect(OptionSet other)
  {
    // Returns a new set; neither operand is changed. union behaves the same way.
    OptionSet os = new OptionSet();
    os.options = this.options & other.options;
    return os;
  }

  /**
   * Create an option set that is the Union of an option set and the current option set
   * @param other the OptionSet to Union with
   */
  public OptionSet union(OptionSet other)
  {
    OptionSet os = new OptionSet();
    os.options = this.options | other.options;
    return os;
  }
}
