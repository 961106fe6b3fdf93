package norvorio.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 Draws a labeled border around another component
 */
public class BorderPanel extends BufferedPanel {
    /**
     * Indexes into the array returned by calcLabelSizes.
     */
    private static final int HEIGHT = 0;
    private static final int ASCENT = 1;
    private static final int WIDTH = 2;

    private static final int DEFAULT_PADDING = 0;
    private int _padding;

    private String _label;

    public BorderPanel() {
        this(null, DEFAULT_PADDING);
    }

    public BorderPanel(String label) {
        this(label, DEFAULT_PADDING);
    }

    public BorderPanel(String label, int padding) {
        setLabel(label);
        setPadding(padding);
    }

    /**
     Get the padding used between the inner component and the border
     */
    public int getPadding() {
        return _padding;
    }

    /**
     Set the padding used between the inner component and the border
     @param padding the padding to use
     */
    public synchronized void setPadding(int padding) {
        if (padding < 0) {
            throw new IllegalArgumentException("Padding must be >= 0");
        }
        _padding = padding;

        invalidate();
    }

    /**
     Get the label for the panel
     */
    public String getLabel() {
        return _label;
    }

    /**
     Set the label for the panel. The panel is repainted after the label is set
     @param label the text for the label
     */
    public synchronized void setLabel(String label) {
        _label = label;
        repaint();
    }

    public synchronized void paintBuffer(Graphics g) {
        super.paintBuffer(g);

        Dimension size = size();
        int[] sizes = calcLabelSizes();

        // The top edge of the border runs through the middle of the label's height, so the text
        // sits across the line. With no label every size is 0 and the rectangle starts at y = 0.
        int y = sizes[HEIGHT] / 2;
        int h = size.height - 1 - y;
        Rectangle r = new Rectangle(0, y, size.width - 1, h);
        g.drawRect(r.x, r.y, r.width, r.height);

        // The label is drawn only when it is neither null nor empty.
        if (!(_label == null || _label.equals(""))) {
            int textY = sizes[ASCENT];
            int padding = _padding * 2;

            // Erases the border segment behind the text, one pixel wider on each side. The text
            // starts at twice the padding; with padding 3 and a text width of 40, the line is
            // cleared from x = 5 to x = 47.
            g.setColor(getBackground());
            g.drawLine(padding - 1, y, padding + sizes[WIDTH] + 1, y);
            g.setColor(getForeground());

            g.drawString(_label, padding, textY);
        }
    }

    public Insets insets() {
        Insets ret = super.insets();

        // One pixel for the border line plus the padding, on every side. The top also reserves the
        // full label height.
        int extra = 1 + _padding;

        return new Insets(ret.top + extra + calcLabelHeight(), ret.left + extra,
                          ret.bottom + extra, ret.right + extra);
    }

    private synchronized int calcLabelHeight() {
        if (_label == null || _label.equals("")) {
            return 0;
        }

        FontMetrics metrics = getFontMetrics(getFont());

        return metrics.getMaxAscent() + metrics.getMaxDescent();
    }

    private synchronized int[] calcLabelSizes() {
        int[] ret = new int[3];

        if (_label == null || _label.equals("")) {
            return ret;
        }

        FontMetrics metrics = getFontMetrics(getFont());

        int ascent = metrics.getMaxAscent();

        ret[HEIGHT] = ascent + metrics.getMaxDescent();

        ret[ASCENT] = ascent;

        ret[WIDTH] = metrics.stringWidth(_label);

        return ret;
    }

    /**
     Static method that places the provided component in a new
     BorderPanel, centers the component, and returns the BorderPanel.
     */
    public static BorderPanel decorateComponent(Component comp) {
        // The panel has no label and padding 0, so the component sits one pixel inside the border.
        BorderPanel ret = new BorderPanel();

        ret.setLayout(new BorderLayout());
        ret.add("Center", comp);

        return ret;
    }
}
