package norvorio.ui.window;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 A list of frames by name, in the order they were added. Listeners hear
 each frame added and removed, which lets a Window menu follow the list.
 */
public class FrameList {
    private Vector _names = new Vector();
    private Hashtable _frames = new Hashtable();
    private Vector _listeners = new Vector();

    /**
     Add a listener to hear frames added and removed
     @param l the listener
     */
    public synchronized void addFrameListListener(FrameListListener l) {
        _listeners.addElement(l);
    }

    /**
     Add a frame under a name. A frame already under that name is replaced
     (and heard removed first).
     @param name the name, as shown in a Window menu
     @param frame the frame
     */
    public void addFrame(String name, Frame frame) {
        removeFrame(name);

        synchronized (this) {
            _names.addElement(name);
            _frames.put(name, frame);
        }

        fire(name, true);
    }

    /**
     Remove the frame with a name. Nothing happens if there is none.
     @param name the name the frame was added under
     */
    public void removeFrame(String name) {
        synchronized (this) {
            if (_frames.remove(name) == null) {
                return;
            }
            _names.removeElement(name);
        }

        fire(name, false);
    }

    /**
     Returns the names of the frames (Strings), in the order added
     */
    public synchronized Enumeration getNames() {
        return ((Vector) _names.clone()).elements();
    }

    /**
     Returns the frame with a name, or null
     @param name the name the frame was added under
     */
    public synchronized Frame getFrame(String name) {
        return (Frame) _frames.get(name);
    }

    private void fire(String name, boolean added) {
        FrameListEvent evt = new FrameListEvent(this, name);
        Vector listeners;

        synchronized (this) {
            listeners = (Vector) _listeners.clone();
        }

        for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
            FrameListListener l = (FrameListListener) e.nextElement();

            if (added) {
                l.frameAdded(evt);
            } else {
                l.frameRemoved(evt);
            }
        }
    }
}
