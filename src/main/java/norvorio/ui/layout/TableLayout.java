package norvorio.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;

/**
 Lays components out in a grid of columns and rows. Each column and row
 has a base, the least size in pixels it takes, and a weight, its share of
 the space left over once every column and row has its preferred size.
 A component fills the cells it spans. The place of each component is kept
 with the component, so one layout can serve several containers.
 */
public class TableLayout implements LayoutManager {
    private int[] _colBases;
    private int[] _colWeights;
    private int[] _rowBases;
    private int[] _rowWeights;

    /**
     * Maps each component to its {col, row, colSpan, rowSpan}.
     */
    private Hashtable _places = new Hashtable();

    /**
     Create a layout
     @param colBases the least width of each column
     @param colWeights the share of extra width of each column
     @param rowBases the least height of each row
     @param rowWeights the share of extra height of each row
     */
    public TableLayout(int[] colBases, int[] colWeights,
                       int[] rowBases, int[] rowWeights) {
        _colBases = colBases;
        _colWeights = colWeights;
        _rowBases = rowBases;
        _rowWeights = rowWeights;
    }

    /**
     Add a component to a container in one cell
     @param c the component
     @param parent the container, which must use this layout
     @param col the column of the cell
     @param row the row of the cell
     */
    public void addComponent(Component c, Container parent, int col, int row) {
        addComponent(c, parent, col, row, 1, 1);
    }

    /**
     Add a component to a container over a block of cells
     @param c the component
     @param parent the container, which must use this layout
     @param col the leftmost column
     @param row the top row
     @param colSpan the number of columns covered
     @param rowSpan the number of rows covered
     */
    public void addComponent(Component c, Container parent, int col, int row,
                             int colSpan, int rowSpan) {
        _places.put(c, new int[] { col, row, colSpan, rowSpan });
        parent.add(c);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        _places.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        Dimension size = parent.getSize();
        int[][] sizes = cellSizes(parent, true);
        int[] x = positions(sizes[0], _colWeights, in.left,
                            size.width - in.left - in.right);
        int[] y = positions(sizes[1], _rowWeights, in.top,
                            size.height - in.top - in.bottom);
        Component[] comps = parent.getComponents();

        for (int i = 0; i < comps.length; i++) {
            int[] p = (int[]) _places.get(comps[i]);

            if (p != null) {
                comps[i].setBounds(x[p[0]], y[p[1]],
                                   x[p[0] + p[2]] - x[p[0]],
                                   y[p[1] + p[3]] - y[p[1]]);
            }
        }
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        Insets in = parent.getInsets();
        int[][] sizes = cellSizes(parent, preferred);

        return new Dimension(sum(sizes[0], 0, sizes[0].length) + in.left + in.right,
                             sum(sizes[1], 0, sizes[1].length) + in.top + in.bottom);
    }

    /**
     * Returns the widths of the columns and the heights of the rows: each is its base, or more to
     * fit the components in it. Components spanning several cells are fitted after the others.
     */
    private int[][] cellSizes(Container parent, boolean preferred) {
        int[] widths = _colBases.clone();
        int[] heights = _rowBases.clone();
        Component[] comps = parent.getComponents();

        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < comps.length; i++) {
                int[] p = (int[]) _places.get(comps[i]);

                if (p == null || !comps[i].isVisible()) {
                    continue;
                }

                Dimension d = preferred ? comps[i].getPreferredSize()
                                        : comps[i].getMinimumSize();

                // Pass 0 takes single cells, pass 1 the spans.
                if ((pass == 0) == (p[2] == 1)) {
                    fit(widths, _colWeights, p[0], p[2], d.width);
                }
                if ((pass == 0) == (p[3] == 1)) {
                    fit(heights, _rowWeights, p[1], p[3], d.height);
                }
            }
        }

        return new int[][] { widths, heights };
    }

    /**
     * Widens the cells from start to start+span-1 until together they hold need. The shortfall goes
     * to the weighted cells by weight, or to the last cell if none is weighted.
     */
    private static void fit(int[] sizes, int[] weights, int start, int span, int need) {
        int lack = need - sum(sizes, start, span);

        if (lack <= 0) {
            return;
        }

        int total = sum(weights, start, span);

        if (total == 0) {
            sizes[start + span - 1] += lack;
            return;
        }

        int given = 0;
        int last = -1;

        for (int i = start; i < start + span; i++) {
            if (weights[i] > 0) {
                int share = lack * weights[i] / total;

                sizes[i] += share;
                given += share;
                last = i;
            }
        }

        // Rounding leftovers go to the last weighted cell.
        sizes[last] += lack - given;
    }

    /**
     * Returns the edges of the cells, one more than there are cells. The space beyond (or short of)
     * the preferred sizes is shared out by weight; a cell never gets less than 0.
     */
    private static int[] positions(int[] sizes, int[] weights, int origin, int space) {
        int extra = space - sum(sizes, 0, sizes.length);
        int total = sum(weights, 0, weights.length);
        int[] edges = new int[sizes.length + 1];

        edges[0] = origin;

        for (int i = 0; i < sizes.length; i++) {
            int s = sizes[i];

            if (total > 0) {
                s = Math.max(0, s + extra * weights[i] / total);
            }

            edges[i + 1] = edges[i] + s;
        }

        return edges;
    }

    private static int sum(int[] values, int start, int count) {
        int ret = 0;

        for (int i = start; i < start + count; i++) {
            ret += values[i];
        }

        return ret;
    }
}
