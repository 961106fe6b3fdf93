package norvorio.ui.window;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

/**
 * StandardDialog's buttons, labelled from DialogResources, and the value a modal show returns.
 */
public class StandardDialogTest {
    private Frame parent = new Frame("parent");

    @After
    public void closeWindows() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            ws[i].dispose();
        }
    }

    private static void buttons(Container c, StringBuffer labels, Button[] ok) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (k instanceof Button) {
                labels.append(labels.length() == 0 ? "" : ",").append(((Button) k).getLabel());
                if (((Button) k).getLabel().equals("OK")) {
                    ok[0] = (Button) k;
                }
            } else if (k instanceof Container) {
                buttons((Container) k, labels, ok);
            }
        }
    }

    /** Shows the dialog modally in a thread, sends it an event once showing, returns the result. */
    private static String showAndSend(final StandardDialog d, final Component target,
                                      final java.awt.AWTEvent e) throws Exception {
        final String[] result = new String[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                result[0] = StandardDialog.showStandardDialog(d);
            }
        });
        t.setDaemon(true);
        t.start();
        while (!d.isShowing()) {
            Thread.sleep(20);
        }
        // Showing comes before the modal wait begins, so the event is sent again until it ends.
        while (t.isAlive()) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    target.dispatchEvent(e);
                }
            });
            t.join(250);
        }
        return result[0];
    }

    private StandardDialog okCancel() {
        return new StandardDialog(parent, "Question", "Go on?",
                                  StandardDialog.localize(DialogConstants.OK_CANCEL),
                                  DialogConstants.OK_CANCEL);
    }

    @Test(timeout = 20000)
    public void buttonsAreLocalizedAndReportTheirValue() throws Exception {
        // DialogResources: ok=OK, cancel=Cancel.
        StandardDialog d = okCancel();
        StringBuffer labels = new StringBuffer();
        Button[] ok = new Button[1];
        buttons(d, labels, ok);
        assertEquals("OK,Cancel", labels.toString());

        // Pressing OK returns its value "ok", not its label.
        assertEquals("ok", showAndSend(d, ok[0], new ActionEvent(ok[0],
                     ActionEvent.ACTION_PERFORMED, ok[0].getActionCommand())));

        // Closing the window answers as the last button: "cancel".
        StandardDialog d2 = okCancel();
        assertEquals("cancel", showAndSend(d2, d2, new WindowEvent(d2,
                     WindowEvent.WINDOW_CLOSING)));
    }
}
