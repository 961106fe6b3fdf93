package norvorio.ui.window;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 Static helpers for placing and closing windows.
 */
public class WindowUtil {
    /**
     Find the frame that holds a component
     @param comp the component, which may itself be a frame, or null
     @return the frame, or null if the component is not in one
     */
    public static Frame getFrame(Component comp) {
        while (comp != null && !(comp instanceof Frame)) {
            comp = comp.getParent();
        }

        return (Frame) comp;
    }

    /**
     Center a window over its owner, or over the screen if the owner is
     missing or not showing. The window is kept on the screen.
     @param win the window, already packed
     */
    public static void center(Window win) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = win.getSize();
        Window owner = win.getOwner();
        Point origin = new Point(0, 0);
        Dimension area = screen;

        if (owner != null && owner.isShowing()) {
            origin = owner.getLocationOnScreen();
            area = owner.getSize();
        }

        int x = origin.x + (area.width - size.width) / 2;
        int y = origin.y + (area.height - size.height) / 2;

        x = Math.max(0, Math.min(x, screen.width - size.width));
        y = Math.max(0, Math.min(y, screen.height - size.height));

        win.setLocation(x, y);
    }

    /**
     Hide a window and free its resources. A modal dialog's show returns.
     @param win the window to close
     */
    public static void close(Window win) {
        win.setVisible(false);
        win.dispose();
    }
}
