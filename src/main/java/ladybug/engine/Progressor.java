package ladybug.engine;

/**
  * An object that can report degree of completion for an operation.
  * Percentage of completion is returned; all other aspects of the
  * operation are up to the implementor.
  */

public interface Progressor
{
	// Return percent completed as number between 0 and 1
	public double pctCompleted();
}
