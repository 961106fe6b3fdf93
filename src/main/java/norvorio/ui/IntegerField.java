package norvorio.ui;

import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 A text field that accepts only a whole number within a range. Typing
 anything but a digit, or a digit that would take the number past the
 maximum, beeps and is ignored. When the field loses the focus, text that
 is empty or out of range is replaced by the nearest bound.
 */
public class IntegerField extends TextField {
    private int _min = 0;
    private int _max = Integer.MAX_VALUE;

    /**
     Create a field for numbers from 0 up
     @param columns the width of the field in characters
     */
    public IntegerField(int columns) {
        super(columns);

        addKeyListener(new DigitFilter());
        addFocusListener(new RangeKeeper());
    }

    /**
     Set the smallest and largest numbers the field accepts
     @param min the smallest number
     @param max the largest number
     */
    public void setRange(int min, int max) {
        _min = min;
        _max = max;
    }

    class DigitFilter extends KeyAdapter {
        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();

            // Backspace, delete and enter pass through.
            if (Character.isISOControl(c)) {
                return;
            }

            // The typed character replaces the selection, so the check is on the text it would give.
            String text = getText();
            String next = text.substring(0, getSelectionStart()) + c
                    + text.substring(getSelectionEnd());

            if (c < '0' || c > '9' || next.length() > 10
                    || Long.parseLong(next) > _max) {
                e.consume();
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    class RangeKeeper extends FocusAdapter {
        public void focusLost(FocusEvent e) {
            long value;

            // Pasted text is not filtered, so anything that is not a number counts as the minimum.
            try {
                value = Long.parseLong(getText());
            } catch (NumberFormatException ex) {
                value = _min;
            }

            value = Math.max(_min, Math.min(_max, value));

            if (!Long.toString(value).equals(getText())) {
                setText(Long.toString(value));
            }
        }
    }
}
