/*
 * Callbacks for a Progressor's lifecycle; every method except progressorFinished receives the
 * Progressor concerned.
 */
package ladybug.util;

import ladybug.engine.Progressor;

public interface ProgressorObserver
{
    public void progressorStarted(Progressor p);
    public void progressorPaused(Progressor p);
    public void progressorResumed(Progressor p);
    public void progressorStopped(Progressor p);
    public void progressorFinished();
}
