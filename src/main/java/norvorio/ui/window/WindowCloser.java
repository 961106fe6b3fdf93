package norvorio.ui.window;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 Closes a window: the one whose close box was pressed, when added as a
 window listener, or the one holding the source component, when added as
 an action listener (to a Close button, say).
 */
public class WindowCloser extends WindowAdapter implements ActionListener {
    private static WindowCloser _instance = new WindowCloser();

    private WindowCloser() {
    }

    /**
     Returns the one shared closer
     */
    public static WindowCloser getInstance() {
        return _instance;
    }

    public void windowClosing(WindowEvent e) {
        WindowUtil.close(e.getWindow());
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Menu items are not components and have no window, so they close nothing.
        if (!(source instanceof Component)) {
            return;
        }

        Component comp = (Component) source;

        while (comp != null && !(comp instanceof Window)) {
            comp = comp.getParent();
        }

        if (comp != null) {
            WindowUtil.close((Window) comp);
        }
    }
}
