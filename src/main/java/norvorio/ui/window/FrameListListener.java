package norvorio.ui.window;

import java.util.EventListener;

/**
 Hears frames being added to or removed from a FrameList.
 */
public interface FrameListListener extends EventListener {
    /**
     Called after a frame has been added
     @param evt names the frame
     */
    public void frameAdded(FrameListEvent evt);

    /**
     Called after a frame has been removed
     @param evt names the frame
     */
    public void frameRemoved(FrameListEvent evt);
}
