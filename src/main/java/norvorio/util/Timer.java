package norvorio.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 A timer that fires ActionEvents at periodic intervals.
 */
public class Timer implements Runnable {
    /**
     * The only thread allowed to keep firing. run() loops only while this field still refers to
     * it.
     */
    private volatile Thread _theThread;
    private ActionListener _listener;
    private int _delay;
    private String _command;

    /**
     Creates a timer that, upon request, starts firing ActionEvents after a <code>delay</code> milliseconds.
     */
    public Timer(int delay) {
        this(delay, null);
    }

    /**
     Creates a timer that, upon request, starts firing ActionEvents with the action command set to <code>command</code>
     after a <code>delay</code> milliseconds.
     */
    public Timer(int delay, String command) {
        this.setDelay(delay);
        this.setActionCommand(command);
    }

    /**
     Get the delay in milliseconds between events.
     @returns delay
     */
    public int getDelay() {
        return _delay;
    }

    /**
     Set the delay in milliseconds between events.
     @param delay
     */
    public void setDelay(int delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("Delay must be >= 0");
        }

        _delay = delay;
    }

    /**
     Get the action command that will be used in the ActionEvent.
     @returns command
     */
    public String getActionCommand() {
        return _command;
    }

    /**
     Set the action command that will be used in the ActionEvent.
     @param command
     */
    public void setActionCommand(String command) {
        _command = command;
    }

    /**
     Sign up for ActionEvents from this Timer.
     @param listener
     */
    synchronized public void addActionListener(ActionListener listener) {
        // Synchronized because notify() requires the monitor. The notify wakes a timer thread
        // waiting in fireActionEvent for its first listener.
        _listener = AWTEventMulticaster.add(_listener, listener);
        notify();
    }

    /**
     Opt out of ActionEvents from this Timer.
     @param listener
     */
    synchronized public void removeActionListener(ActionListener listener) {
        _listener = AWTEventMulticaster.remove(_listener, listener);
    }

    /**
     * Runs on the timer thread, and listeners are called while the timer's lock is held.
     */
    synchronized private void fireActionEvent() {
        if (_listener != null) {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, _command);
            _listener.actionPerformed(event);
            return;
        }

        // no listeners yet: wait until one is added
        try {
            // Blocks until addActionListener or stop calls notify(), unless stopped already. The
            // next event then comes after another full delay.
            if (_theThread == Thread.currentThread()) {
                wait();
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     Start running the Timer and firing events at the requested delay. If a Timer is restarted
     after being stopped, events resume after <code>delay</code> milliseconds.
     @see Timer#stop
     */
    synchronized public void start() {
        // Calling start while a thread is set does nothing. After stop, a new thread is made, and
        // the old one may still fire once before it sees the change.
        if (_theThread == null) {
            _theThread = new Thread(this);
            _theThread.start();
        }
    }

    /**
     Stop generating events. The Timer thread ends after its current delay, or at once if it
     waits for a listener.
     @see #start
     */
    public void stop() {
        // the current thread should end
        // it will on the next timeout, or, waiting for a first listener, when notified; the lock
        // is taken only then, as a listener runs under it and may wait for stop's caller
        _theThread = null;
        if (_listener == null) {
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     The method executed by the timer.
     */
    public void run() {
        Thread thisThread = Thread.currentThread();
        // The field is read on every pass, so stop or a restart ends this loop after the current
        // sleep and event. The delay is also reread, so setDelay applies from the next sleep.
        while (thisThread == _theThread) {
            try {
                // A delay of 0 fires events back to back.
                Thread.sleep(_delay);
            } catch (InterruptedException e) {
            }

            fireActionEvent();
        }
    }
}
