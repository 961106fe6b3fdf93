package ladybug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import ladybug.engine.LadyBug;
import ladybug.engine.SchemaSolver;
import ladybug.parse.GivenType;
import ladybug.util.SimpleConsole;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Limits, Scope and Display Options dialogs, opened as the main window opens them (a modal
 * show, here from a helper thread) and worked through their components.
 */
public class DialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private Frame parent = new Frame("parent");
    private SchemaSolver solver;

    @Before
    public void load() throws Exception {
        File f = tmp.newFile("t.spec");
        FileWriter w = new FileWriter(f);
        // T has two variables; with P of size n it has 3^n models (each element: in neither,
        // in b only, in both). Op has T's variables and their primed copies.
        w.write("Color == {red, green}\n[P]\nT = [ a, b : set P | a <= b ]\n"
                + "Op = [ T T' | a' = a  b' = b ]\n");
        w.close();
        LadyBug.init();
        LadyBug.setConsole(new SimpleConsole(new PrintStream(buf, true)));
        assertTrue(LadyBug.load(f));
        solver = LadyBug.findSolver(LadyBug.findSchema("T"));
    }

    @After
    public void closeWindows() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            ws[i].dispose();
        }
    }

    /** Runs a modal show in its own thread; dialog(title) then finds it once showing. */
    private static Thread showing(Runnable show) {
        Thread t = new Thread(show);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static Dialog dialog(String title) throws Exception {
        while (true) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
                if (ws[i] instanceof Dialog && ws[i].isShowing()
                    && title.equals(((Dialog) ws[i]).getTitle())) {
                    return (Dialog) ws[i];
                }
            }
            Thread.sleep(20);
        }
    }

    /** The components of a type in the tree, in layout order. */
    private static Vector all(Container c, Class type, Vector found) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (type.isInstance(k)) {
                found.addElement(k);
            }
            if (k instanceof Container) {
                all((Container) k, type, found);
            }
        }
        return found;
    }

    private static Button button(Container c, String label) {
        Vector bs = all(c, Button.class, new Vector());
        for (int i = 0; i < bs.size(); i++) {
            if (((Button) bs.elementAt(i)).getLabel().equals(label)) {
                return (Button) bs.elementAt(i);
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Sends an event on the event thread, as a click or a keypress does. */
    private static void send(final Component c, final java.awt.AWTEvent e) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                c.dispatchEvent(e);
            }
        });
    }

    /** Presses the button that closes a modal dialog until the thread showing it ends. */
    private static void pressUntilClosed(Component c, Thread t) throws Exception {
        while (t.isAlive()) {
            press(c);
            t.join(250);
        }
    }

    /** A click on a button, or Enter in a text field, with the command AWT gives it. */
    private static void press(Component c) throws Exception {
        String cmd = (c instanceof Button ? ((Button) c).getActionCommand()
                      : ((TextField) c).getText());
        send(c, new ActionEvent(c, ActionEvent.ACTION_PERFORMED, cmd));
    }

    private static void pick(List l, String item) throws Exception {
        for (int i = 0; i < l.getItemCount(); i++) {
            if (l.getItem(i).equals(item)) {
                l.select(i);
                send(l, new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(i),
                                      ItemEvent.SELECTED));
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private String check() {
        return check(solver);
    }

    private String check(SchemaSolver ss) {
        buf.reset();
        ss.startSolver(true);
        return buf.toString();
    }

    /** Opens the Limits dialog, sets display, find 4 and a 90 s timeout, and presses a button. */
    private void editLimits(String buttonLabel, String display) throws Exception {
        Thread t = showing(new Runnable() {
            public void run() {
                LimitsDialog.showLimitsDialog(parent, solver);
            }
        });
        Dialog d = dialog("Limits");
        Vector fields = all(d, TextField.class, new Vector());
        Vector boxes = all(d, Checkbox.class, new Vector());
        // The solver's defaults show: 10, 10, and the timeout (60 s) unticked.
        assertEquals("10", ((TextField) fields.elementAt(0)).getText());
        assertEquals("60", ((TextField) fields.elementAt(2)).getText());
        assertFalse(((Checkbox) boxes.elementAt(2)).getState());
        ((TextField) fields.elementAt(0)).setText(display);
        ((TextField) fields.elementAt(1)).setText("4");
        ((Checkbox) boxes.elementAt(2)).setState(true);
        ((TextField) fields.elementAt(2)).setText("90");
        pressUntilClosed(button(d, buttonLabel), t);
    }

    @Test(timeout = 20000)
    public void limitsOkAppliesThemToTheCheck() throws Exception {
        editLimits("OK", "2");
        assertEquals(90000, solver.getTimeout());
        assertFalse(solver.getUnlimitedTimeout());
        // 27 models (P has the default size 3): the search stops at 4 and shows 2.
        String out = check();
        assertTrue(out, out.indexOf("Found 4 models (2 displayed)") >= 0);
        assertTrue(out, out.indexOf("Model 3:") < 0);
    }

    @Test(timeout = 20000)
    public void limitsOkTakesAnEmptiedFieldAsZeroAndAppliesTheRest() throws Exception {
        // OK before the field loses the focus: it counts as 0, as the field then makes it.
        editLimits("OK", "");
        assertEquals(0, solver.numModelsToDisplay());
        assertEquals(4, solver.numModelsWanted());
        assertFalse(solver.getUnlimitedTimeout());
    }

    @Test(timeout = 20000)
    public void limitsCancelLeavesSolver() throws Exception {
        editLimits("Cancel", "2");
        assertEquals(10, solver.numModelsToDisplay());
        assertEquals(10, solver.numModelsWanted());
        assertEquals(60000, solver.getTimeout());
        assertTrue(solver.getUnlimitedTimeout());
    }

    @Test(timeout = 20000)
    public void scopeChangesBoundWithinRangeAndRenames() throws Exception {
        Thread t = showing(new Runnable() {
            public void run() {
                ScopeDialog.showScopeDialog(parent, LadyBug.getScope());
            }
        });
        Dialog d = dialog("Scope");
        // The right-hand panel (names) is built first, so the type list comes second.
        Vector lists = all(d, List.class, new Vector());
        List names = (List) lists.elementAt(0);
        List types = (List) lists.elementAt(1);
        TextField number = (TextField) all(d, TextField.class, new Vector()).elementAt(0);
        TextField name = (TextField) all(d, TextField.class, new Vector()).elementAt(1);
        GivenType p = LadyBug.getScope().getGivenType("P");
        GivenType color = LadyBug.getScope().getGivenType("Color");

        // Color has exactly its two named elements: min = max = 2, so + is refused.
        pick(types, "Color");
        press(button(d, "+"));
        assertEquals(2, LadyBug.getScope().maxBound(color));

        // P: default 3; 3 - 1 - 1 = 1, its minimum; one more - is refused; 40 > 32 is refused.
        pick(types, "P");
        assertEquals("3", number.getText());
        press(button(d, "-"));
        press(button(d, "-"));
        press(button(d, "-"));
        assertEquals(1, LadyBug.getScope().maxBound(p));
        assertEquals("1", number.getText());
        number.setText("40");
        press(number);
        assertEquals(1, LadyBug.getScope().maxBound(p));

        // The one element of P is renamed.
        pick(names, "P0");
        name.setText("alice");
        press(button(d, "Set"));
        assertEquals("alice", p.getElementName(0));
        pressUntilClosed(button(d, "OK"), t);

        // With P = {alice}, T has 3^1 = 3 models.
        String out = check();
        assertTrue(out, out.indexOf("Found 3 models") >= 0);
        assertTrue(out, out.indexOf("{ alice }") >= 0);
    }

    @Test(timeout = 20000)
    public void displayOptionsHideVariable() throws Exception {
        LadyBug.getScope().setBound(LadyBug.getScope().getGivenType("P"), 1);
        // The first check makes the display the dialog edits.
        String out = check();
        assertTrue(out, out.indexOf("a : set P") >= 0);

        Thread t = showing(new Runnable() {
            public void run() {
                DisplayOptionsDialog.showOptionsDialog(
                    parent, solver.currentSolver().getFormulaSolver().getDisplay());
            }
        });
        Dialog d = dialog("Display Options");
        List displayed = (List) all(d, List.class, new Vector()).elementAt(0);
        List hidden = (List) all(d, List.class, new Vector()).elementAt(1);
        pick(displayed, "a");
        press(button(d, "-->"));
        assertEquals("b", displayed.getItem(0));
        assertEquals("a", hidden.getItem(0));
        pressUntilClosed(button(d, "Close"), t);

        // The same 3 models, each showing b alone.
        out = check();
        assertTrue(out, out.indexOf("Found 3 models") >= 0);
        assertTrue(out, out.indexOf("b : set P") >= 0);
        assertTrue(out, out.indexOf("a : set P") < 0);
    }

    @Test(timeout = 20000)
    public void displayOptionsLogicalOrderPutsPrimedLast() throws Exception {
        LadyBug.getScope().setBound(LadyBug.getScope().getGivenType("P"), 1);
        SchemaSolver op = LadyBug.findSolver(LadyBug.findSchema("Op"));
        op.setNumModelsToDisplay(1);
        check(op);

        Thread t = showing(new Runnable() {
            public void run() {
                DisplayOptionsDialog.showOptionsDialog(
                    parent, op.currentSolver().getFormulaSolver().getDisplay());
            }
        });
        Dialog d = dialog("Display Options");
        List displayed = (List) all(d, List.class, new Vector()).elementAt(0);
        // Alphabetic: a < a' < b < b'. Logical: unprimed first, then primed, each by name.
        assertEquals("a,a',b,b'", String.join(",", displayed.getItems()));
        Checkbox logical = (Checkbox) all(d, Checkbox.class, new Vector()).elementAt(1);
        logical.setState(true);
        send(logical, new ItemEvent(logical, ItemEvent.ITEM_STATE_CHANGED, "Logical",
                                    ItemEvent.SELECTED));
        assertEquals("a,b,a',b'", String.join(",", displayed.getItems()));
        // Hidden and shown again, a goes back to its place in the order, first.
        List hidden = (List) all(d, List.class, new Vector()).elementAt(1);
        pick(displayed, "a");
        press(button(d, "-->"));
        pick(hidden, "a");
        press(button(d, "<--"));
        assertEquals("a,b,a',b'", String.join(",", displayed.getItems()));
        pressUntilClosed(button(d, "Close"), t);

        String out = check(op);
        assertTrue(out, out.indexOf("b : set P") < out.indexOf("a' : set P"));
    }
}
