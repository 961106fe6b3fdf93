package norvorio.ui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;

/**
 * The grid the Limits, Scope and Display Options dialogs are laid out in.
 */
public class TableLayoutTest {
    private static Component box(int w, int h) {
        Canvas c = new Canvas();
        c.setPreferredSize(new Dimension(w, h));
        return c;
    }

    @Test
    public void cellsTakeBasesPreferredSizesAndWeights() {
        // Columns: 0 (fits 40), gap 6, 0 (fits 30, weight 1). Rows: 0 (fits 10 and 20), gap 6, 0.
        TableLayout l = new TableLayout(new int[] { 0, 6, 0 }, new int[] { 0, 0, 1 },
                                        new int[] { 0, 6, 0 }, new int[] { 0, 0, 0 });
        Panel p = new Panel(l);
        Component a = box(40, 10);
        Component b = box(30, 20);
        Component wide = box(100, 5);
        l.addComponent(a, p, 0, 0);
        l.addComponent(b, p, 2, 0);
        // Spans all three columns of row 2: 40 + 6 + 30 = 76 < 100, so the weighted column
        // takes the 24 missing: 30 + 24 = 54.
        l.addComponent(wide, p, 0, 2, 3, 1);
        // Width 40 + 6 + 54 = 100; height 20 + 6 + 5 = 31.
        assertEquals(new Dimension(100, 31), p.getPreferredSize());

        // 20 extra pixels of width all go to the weighted column: 54 + 20 = 74.
        p.setSize(120, 31);
        p.doLayout();
        assertEquals(new Rectangle(0, 0, 40, 20), a.getBounds());
        assertEquals(new Rectangle(46, 0, 74, 20), b.getBounds());
        assertEquals(new Rectangle(0, 26, 120, 5), wide.getBounds());
    }
}
