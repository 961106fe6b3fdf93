package norvorio.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * The field the Scope dialog types a bound into: keys that would leave the range are refused,
 * and leaving the field brings its text into the range.
 */
public class IntegerFieldTest {
    /** Types c over the selection [start,end) of text; returns whether the key got through. */
    private static boolean type(IntegerField f, String text, int start, int end, char c) {
        f.setText(text);
        f.select(start, end);
        KeyEvent e = new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
        f.getKeyListeners()[0].keyTyped(e);
        return !e.isConsumed();
    }

    private static String leave(IntegerField f, String text) {
        f.setText(text);
        f.getFocusListeners()[0].focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
        return f.getText();
    }

    @Test
    public void typingStaysWithinRange() {
        IntegerField f = new IntegerField(4);
        f.setRange(1, 32);
        // "3" then '2' gives 32, the maximum; '3' would give 33.
        assertEquals(true, type(f, "3", 1, 1, '2'));
        assertEquals(false, type(f, "3", 1, 1, '3'));
        assertEquals(false, type(f, "3", 1, 1, 'x'));
        // A selected "40" is replaced by the key: "5" is in range.
        assertEquals(true, type(f, "40", 0, 2, '5'));
        // Backspace is a control character and passes.
        assertEquals(true, type(f, "3", 1, 1, '\b'));
    }

    @Test
    public void leavingClampsToNearestBound() {
        IntegerField f = new IntegerField(4);
        f.setRange(1, 32);
        assertEquals("32", leave(f, "99"));
        assertEquals("1", leave(f, "0"));
        assertEquals("1", leave(f, ""));
        assertEquals("7", leave(f, "7"));
    }
}
