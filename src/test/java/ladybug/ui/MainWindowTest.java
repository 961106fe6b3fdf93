/*
 * Each test writes a specification to a temporary file, starts the program through MainWindow.main
 * on it, and finds the components it needs by walking the window's container tree depth-first.
 * Menu choices go in as ActionEvents dispatched on the event thread. Work that runs after a
 * choice, such as a check, is awaited by polling the console text or an info label until the
 * expected output appears; each test's timeout bounds those loops. The engine state is reached
 * through LadyBug's static methods, and every window is disposed after each test.
 */
package ladybug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;

import ladybug.engine.LadyBug;
import ladybug.util.Formatter;
import ladybug.util.SimpleConsole;
import norvorio.ui.window.FrameList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window as the program starts it (MainWindow.main with a specification), its Edit
 * menu (DataTransferHandler) and its Window menu (WindowMenuHandler over a FrameList).
 */
public class MainWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Disposing every window also keeps start from finding a main window left over from an earlier
     * test, because a disposed frame is no longer showing.
     */
    @After
    public void closeWindows() {
        // dispose, not a window-closing event: closing the main window calls System.exit.
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            ws[i].dispose();
        }
    }

    /** Starts the program's main window on a specification and returns it. */
    private MainWindow start(String spec) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so start(String) can run only
        // once per test.
        File f = tmp.newFile("t.spec");
        FileWriter w = new FileWriter(f);
        w.write(spec);
        w.close();
        return start(f);
    }

    /** Starts the program's main window with a file on its command line. */
    private static MainWindow start(File f) {
        // This relies on main having shown the window by the time it returns; if no MainWindow is
        // showing yet, the loop falls through to the AssertionError.
        MainWindow.main(new String[] { f.getPath() });
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof MainWindow && frames[i].isShowing()) {
                return (MainWindow) frames[i];
            }
        }
        throw new AssertionError("no main window is showing");
    }

    private static MenuItem item(MainWindow w, String menu, String label) {
        MenuBar bar = w.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu m = bar.getMenu(i);
            // The label test sits in the loop condition, so a menu with another label adds no
            // iterations. The first matching item in the first menu with that label is returned.
            for (int j = 0; m.getLabel().equals(menu) && j < m.getItemCount(); j++) {
                if (m.getItem(j).getLabel().equals(label)) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError("no item " + menu + "/" + label);
    }

    /** Chooses a menu item as a click does: an ActionEvent through its listeners. */
    private static void choose(final MenuItem item) throws Exception {
        // invokeAndWait returns only after the listeners have run, so a handler's direct effect,
        // such as console text or the clipboard, can be asserted at once.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED,
                                                   item.getActionCommand()));
            }
        });
    }

    private static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (type.isInstance(k)) {
                return k;
            }
            // The subtree is searched once to test for a match and again to return it, giving the
            // first match in depth-first layout order. An empty tree gives null.
            if (k instanceof Container && find((Container) k, type) != null) {
                return find((Container) k, type);
            }
        }
        return null;
    }

    @Test(timeout = 20000)
    public void checkPrintsModelsInConsole() throws Exception {
        MainWindow w = start("Color == {red, green}\n[P]\n"
                             + "S = [ c : set Color | red in c ]\n"
                             + "T = [ a, b : set P | a <= b ]\n");
        Choice schemas = (Choice) find(w, Choice.class);
        assertEquals(2, schemas.getItemCount());
        assertEquals("S", schemas.getItem(0));
        assertEquals("T", schemas.getItem(1));
        schemas.select("S");

        choose(item(w, "Schema", "Check"));
        TextArea console = (TextArea) find(w, TextArea.class);
        // A check runs apart from the menu handler, so its output is polled for here.
        while (console.getText().indexOf("Found") < 0) {
            Thread.sleep(20);
        }
        // The subsets of {red, green} that hold red: {red} and {red, green}, two models.
        String out = console.getText();
        assertTrue(out, out.indexOf("Found 2 models") >= 0);
        assertTrue(out, out.indexOf("{ red }") >= 0);
        assertTrue(out, out.indexOf("{ red, green }") >= 0);
        assertTrue(out, out.indexOf("Model 3:") < 0);
    }

    @Test(timeout = 20000)
    public void menusWithoutSpecificationOrCheckSaySo() throws Exception {
        // The file does not exist, so nothing is loaded and the schema list stays empty. The four
        // expected lines pair, in order, with the load attempt and the three menu choices.
        MainWindow w = start(new File("no/such.spec"));
        TextArea console = (TextArea) find(w, TextArea.class);
        assertEquals(0, ((Choice) find(w, Choice.class)).getItemCount());
        choose(item(w, "Schema", "Check"));
        choose(item(w, "Schema", "Scope..."));
        choose(item(w, "Schema", "Display Options..."));
        assertEquals("File no/such.spec does not exist\n"
                     + "No schema is chosen\n"
                     + "No specification is loaded\n"
                     + "No schema has been checked\n", console.getText());
    }

    /** The value shown in the info region under a name. */
    private static String info(Container c, String name) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            // Info labels read "name: value", so cutting name.length() + 2 characters leaves the
            // value; "Cases Checked: 120" gives "120".
            if (k instanceof Label && ((Label) k).getText().startsWith(name + ": ")) {
                return ((Label) k).getText().substring(name.length() + 2);
            }
            if (k instanceof Container && info((Container) k, name) != null) {
                return info((Container) k, name);
            }
        }
        return null;
    }

    private static void waitFor(Container c, String name, String notValue) throws Exception {
        // The label must exist: info returns null when none matches, and the equals call here
        // would then throw.
        while (info(c, name).equals(notValue)) {
            Thread.sleep(20);
        }
    }

    @Test(timeout = 60000)
    public void barAndInfoFollowACheckThatPausesResumesAndStops() throws Exception {
        MainWindow w = start("[N]\nT = [ r : N <-> N | r ; r <= r ]\n");
        TextArea console = (TextArea) find(w, TextArea.class);
        choose(item(w, "Schema", "Pause"));
        choose(item(w, "Schema", "Resume"));
        choose(item(w, "Schema", "Stop"));
        assertEquals("No check is running\nNo check is running\nNo check is running\n",
                     console.getText());

        // 2^25 relations on 5 elements, all searched: a check of several seconds.
        LadyBug.getScope().setBound(LadyBug.getScope().getGivenType("N"), 5);
        // Without this the search would stop once it reached the solver's wanted model count
        // instead of running long enough to be paused and stopped.
        LadyBug.findSolver(LadyBug.findSchema("T")).setUnlimitedModelsWanted(true);
        choose(item(w, "Schema", "Check"));
        // The counter moving off 0 shows the check has started.
        waitFor(w, "Cases Checked", "0");
        // Waiting for at least 5% gives the progress bar a filled part to look for.
        while (Double.parseDouble(info(w, "Pct Completed")) < 5) {
            Thread.sleep(20);
        }
        // The bar is filled from the left, here past its outline.
        Canvas bar = (Canvas) find(w, Canvas.class);
        // The bar is painted into an off-screen image that is first filled white. A black pixel at
        // x = 3 in the middle row then shows that paint drew the filled part there, since an
        // unpainted pixel would stay white.
        BufferedImage img = new BufferedImage(bar.getWidth(), bar.getHeight(),
                                              BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, bar.getWidth(), bar.getHeight());
        g.setColor(Color.black);
        bar.paint(g);
        assertEquals(Color.black.getRGB(), img.getRGB(3, bar.getHeight() / 2));

        choose(item(w, "Schema", "Pause"));
        // The 400 ms pause lets work already under way settle. The count must then stay the same
        // over the next 600 ms.
        Thread.sleep(400);
        String paused = info(w, "Cases Checked");
        Thread.sleep(600);
        assertEquals(paused, info(w, "Cases Checked"));
        choose(item(w, "Schema", "Resume"));
        // After Resume, the counter has to move past the value it held while paused.
        waitFor(w, "Cases Checked", paused);

        choose(item(w, "Schema", "Check"));
        // A second Check while one is running is refused, and the console's last line says so.
        assertTrue(console.getText().endsWith("A check is already running\n"));
        choose(item(w, "Schema", "Stop"));
        // The summary ends with the "Covered" line, so its appearance means the stopped check has
        // finished reporting.
        while (console.getText().indexOf("Covered") < 0) {
            Thread.sleep(20);
        }
        String out = console.getText();
        // (?s) lets .* cross newlines. The pattern needs the found-models line with 10 displayed,
        // directly followed by the cases-and-values line.
        assertTrue(out, out.matches("(?s).*Found \\d+ models \\(10 displayed\\)\n"
                                    + "Checked \\d+ cases and \\d+ values\n.*"));
        // The check was stopped early, so its coverage must fall short of 100%.
        assertTrue(out, out.indexOf("Covered 100%") < 0);

        // A new check starts, and is stopped in turn.
        choose(item(w, "Schema", "Check"));
        // The new check's first model adds a later "Model 1:" to the console, which moves
        // lastIndexOf past where it stood in out.
        while (console.getText().lastIndexOf("Model 1:") == out.lastIndexOf("Model 1:")) {
            Thread.sleep(20);
        }
        choose(item(w, "Schema", "Stop"));
        // The search starts at out.length(), so only a "Covered" line from the second check ends
        // this wait.
        while (console.getText().indexOf("Covered", out.length()) < 0) {
            Thread.sleep(20);
        }
    }

    @Test
    public void formatterFitsDatesAndTimesToANarrowWidth() {
        // Where the default form is too wide, the short one is given; the default stays.
        SimpleConsole c = new SimpleConsole();
        // Formatting Date(0) with a width equal to the short form's own length makes the default
        // form too wide, so the short form is expected back.
        Date d = new Date(0);
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(d);
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(d);
        assertEquals(date, Formatter.formatDate(c, date.length(), d));
        assertEquals(time, Formatter.formatTime(c, time.length(), d));
        // Without a console and width, formatTime gives the default time form.
        assertEquals(DateFormat.getTimeInstance().format(d), Formatter.formatTime(d));
    }

    @Test(timeout = 20000)
    public void editMenuMovesTextThroughClipboard() throws Exception {
        MainWindow w = start("[P]\nT = [ a : set P | a <= a ]\n");
        TextArea console = (TextArea) find(w, TextArea.class);
        console.setText("hello world");

        // Copy of [6,11) puts "world" on the clipboard and leaves the text.
        console.select(6, 11);
        choose(item(w, "Edit", "Copy"));
        assertEquals("world", clipboard());
        assertEquals("hello world", console.getText());

        // Cut of [0,5) takes "hello" out of the text and onto the clipboard.
        console.select(0, 5);
        choose(item(w, "Edit", "Cut"));
        assertEquals("hello", clipboard());
        assertEquals(" world", console.getText());

        // Paste with the caret at the end (6) appends "hello".
        console.setCaretPosition(6);
        choose(item(w, "Edit", "Paste"));
        assertEquals(" worldhello", console.getText());
    }

    /**
     * The cast expects the system clipboard to hold text in stringFlavor.
     */
    private static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard()
            .getData(DataFlavor.stringFlavor);
    }

    @Test(timeout = 20000)
    public void windowMenuListsOpenWindows() throws Exception {
        // The main window lists itself under its title.
        MainWindow w = start("[P]\nT = [ a : set P | a <= a ]\n");
        // The Window menu's item label equals the main window's title.
        assertEquals("LadyBug", item(w, "Window", "LadyBug").getLabel());

        FrameList frames = new FrameList();
        Frame a = new Frame("A");
        Frame b = new Frame("B");
        Frame b2 = new Frame("B2");
        frames.addFrame("A", a);
        Menu menu = new Menu("Window");
        // A is listed from before the handler; B arrives through frameAdded.
        new WindowMenuHandler(frames, menu);
        frames.addFrame("B", b);
        assertEquals("A,B", labels(menu));

        // Re-adding B replaces its frame and keeps one item; removing A drops its item.
        frames.addFrame("B", b2);
        frames.removeFrame("A");
        assertEquals("B", labels(menu));

        // Choosing B's item shows the frame now registered under B, which is b2.
        choose(menu.getItem(0));
        assertTrue(b2.isVisible());
        // b was never shown, so it stays invisible after the replacement.
        assertTrue(!b.isVisible());
    }

    /**
     * Item labels are joined in menu order with commas and no spaces, for example "A,B".
     */
    private static String labels(Menu m) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < m.getItemCount(); i++) {
            buf.append(i == 0 ? "" : ",").append(m.getItem(i).getLabel());
        }
        return buf.toString();
    }
}
