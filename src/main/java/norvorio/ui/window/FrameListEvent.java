package norvorio.ui.window;

import java.util.EventObject;

/**
 Tells that a named frame was added to or removed from a FrameList.
 */
public class FrameListEvent extends EventObject {
    private String _name;

    /**
     Create an event
     @param source the FrameList that changed
     @param name the name of the frame added or removed
     */
    public FrameListEvent(FrameList source, String name) {
        super(source);
        _name = name;
    }

    /**
     Returns the name of the frame added or removed
     */
    public String getName() {
        return _name;
    }
}
