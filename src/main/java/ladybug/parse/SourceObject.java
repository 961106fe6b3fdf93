package ladybug.parse;

/**
 * Root of everything that comes from the source text: tokens, variables, schemas and parse
 * trees. Each keeps the place in the source that it was read from.
 */
public abstract class SourceObject
{
  /** Where in the source this object was read; SourceLoc.noLoc when it was made up. */
  protected SourceLoc location;

  /**
   * Creates an object whose location is set later.
   */
  public SourceObject()
  {
    location = SourceLoc.noLoc;
  }

  /**
   * Creates an object read from the given place.
   */
  public SourceObject(SourceLoc loc)
  {
    location = loc;
  }

  /**
   * Returns the place in the source that this object was read from.
   */
  public SourceLoc getLocation()
  {
    return location;
  }

  /**
   * Sets the place in the source that this object was read from.
   */
  public void setLocation(SourceLoc loc)
  {
    location = loc;
  }
}
