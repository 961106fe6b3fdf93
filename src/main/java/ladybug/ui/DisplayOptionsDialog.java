/*
 * Modal dialog that edits an AssignmentDisplay in place: it moves variable names between a
 * displayed list and a hidden list, picks alphabetic or logical sorting, and toggles showing
 * derived and intermediate variables. Every control change calls a method on the AssignmentDisplay
 * and then syncState, which rebuilds both lists and the checkboxes from the display. The display
 * object is therefore the single source of truth and the widgets only mirror it. showOptionsDialog
 * is the entry point; it builds, centres and shows the dialog.
 */
package ladybug.ui;

import norvorio.ui.BorderPanel;
import norvorio.ui.layout.TableLayout;
import norvorio.ui.window.StandardDialog;
import norvorio.ui.window.WindowCloser;
import norvorio.ui.window.WindowUtil;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import ladybug.engine.AssignmentDisplay;
import ladybug.parse.VarEnumeration;

/**
 * The extra options dialog for assignment display.
 */
public class DisplayOptionsDialog extends Dialog {
    /**
     * Parallel base sizes and weights for the outer TableLayout, one entry per column (10) and per
     * row (11). The nonzero weights (5) fall on columns 1 and 6 and rows 2 and 6, which are where
     * the two lists are placed, so extra space goes mainly to the lists.
     */
    private static final int[] colbases =
        { 6, 0, 12, 12, 0, 12, 0, 12, 0, 6 };
    private static final int[] colweights =
        { 0, 5, 0, 0, 0, 0, 5, 0, 0, 0 };
    private static final int[] rowbases =
        { 6, 0, 12, 0, 12, 0, 12, 12, 0, 0, 6 };
    private static final int[] rowweights =
        { 0, 0, 5, 0, 0, 0, 5, 0, 0, 0, 0 };

    /**
     * One column and three rows; the middle row is a fixed gap of 6 between the two checkboxes
     * placed at rows 0 and 2 of each option panel.
     */
    private static final int[] optionColBases = { 0 };
    private static final int[] optionColWeights = { 1 };
    private static final int[] optionRowBases = { 0, 6, 0 };
    private static final int[] optionRowWeights = { 1, 0, 1 };

    /**
     * Both lists show 10 rows and allow several items to be selected at once, so one button press
     * can move several variables.
     */
    private List _displayedList = new List(10, true);
    private List _hiddenList = new List(10, true);
    private Button _hideButton = new Button("-->");
    private Button _showButton = new Button("<--");
    private Checkbox _alphaRadio = new Checkbox("Alphabetic");
    private Checkbox _logicalRadio = new Checkbox("Logical");
    private Checkbox _derivedBox = new Checkbox("Derived", true);
    private Checkbox _intermedBox = new Checkbox("Intermediate", true);
    private Button _closeButton = new Button("Close");

    private AssignmentDisplay _display;

    /**
     * Shared by the two buttons, both lists, both radio buttons and both checkboxes; it tells them
     * apart by comparing the event source with the fields.
     */
    private class EventHandler implements ItemListener, ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            Object source = evt.getSource();
            if (source == _hideButton) {
                String[] items = _displayedList.getSelectedItems();
                for (int i = 0; i < items.length; i++) {
                    // The selected names are gathered before any change, because syncState later
                    // clears and refills the list.
                    _display.hideVar(items[i]);
                }
                syncState();
                // Focus returns to the list the items came from, so the user can keep selecting
                // and moving.
                _displayedList.requestFocus();
            } else if (source == _showButton) {
                String[] items = _hiddenList.getSelectedItems();
                for (int i = 0; i < items.length; i++) {
                    _display.showVar(items[i]);
                }
                syncState();
                _hiddenList.requestFocus();
            }  //end if hide button was pressed
        }  //end actionPerformed

        @Override
        public void itemStateChanged(ItemEvent evt) {
            Object source = evt.getSource();
            if (source == _displayedList) {
                // Selecting or deselecting in a list only enables its move button when at least
                // one item is selected; the display is not touched.
                setButtonEnabled(_displayedList, _hideButton);
            } else if (source == _hiddenList) {
                setButtonEnabled(_hiddenList, _showButton);
            } else if (source == _alphaRadio) {
                _display.sortAlpha();
                syncState();
            } else if (source == _logicalRadio) {
                _display.sortLogical();
                syncState();
            } else if (source == _derivedBox) {
                // Changing what kinds of variables are shown can change the contents of both
                // lists, so the lists are rebuilt after the display is updated.
                _display.setShowDerived(_derivedBox.getState());
                syncState();
            } else if (source == _intermedBox) {
                _display.setShowIntermediate(_intermedBox.getState());
                syncState();
            }  //end if-else if...
        }  //end itemStateChanged

        private void setButtonEnabled(List theList, Button theButton) {
            theButton.setEnabled(theList.getSelectedIndexes().length > 0);
        }  //end setButtonEnabled
    }  //end class EventHandler

    public DisplayOptionsDialog(Component parent, AssignmentDisplay display) {
        super(WindowUtil.getFrame(parent), "Display Options", true);
        _display = display;
        // The display is sorted alphabetically to match the Alphabetic radio button, which
        // createSortingPanel selects by default.
        display.sortAlpha();
        initColor();
        initLayout();
        initEventBindings();
        // syncState needs _display, so it runs after the assignment above, and pack comes last so
        // the layout is sized once all components are in place.
        syncState();
        pack();
    }  //end ctor DisplayOptionsDialog

    private void initColor() {
        _displayedList.setBackground(Color.white);
        _hiddenList.setBackground(Color.white);
    }  //end initColor

    private void initLayout() {
        TableLayout layout = new TableLayout(colbases, colweights,
                                             rowbases, rowweights);
        setLayout(layout);

        // A single layout object is given to both option panels below; each panel adds its own two
        // checkboxes through it.
        TableLayout optionLayout = new TableLayout(optionColBases, optionColWeights,
                                                   optionRowBases, optionRowWeights);

        layout.addComponent(new Label("Displayed"), this, 1, 1, 2, 1);
        layout.addComponent(_displayedList, this, 1, 2, 2, 5);
        layout.addComponent(new Label("Hidden"), this, 6, 1, 3, 1);
        layout.addComponent(_hiddenList, this, 6, 2, 3, 5);
        layout.addComponent(_hideButton, this, 4, 3);
        layout.addComponent(_showButton, this, 4, 5);
        layout.addComponent(createSortingPanel(optionLayout), this, 1, 8, 1, 2);
        layout.addComponent(createShowPanel(optionLayout), this, 3, 8, 4, 2);
        layout.addComponent(_closeButton, this, 8, 9);
    }  //end initLayout

    private Panel createSortingPanel(TableLayout layout) {
        // Putting both checkboxes in one group turns them into mutually exclusive radio buttons.
        CheckboxGroup group = new CheckboxGroup();
        _alphaRadio.setCheckboxGroup(group);
        _logicalRadio.setCheckboxGroup(group);
        _alphaRadio.setState(true);

        Panel p = new BorderPanel("Sorting", 6);
        p.setLayout(layout);
        layout.addComponent(_alphaRadio, p, 0, 0);
        layout.addComponent(_logicalRadio, p, 0, 2);

        return p;
    }  //end createSortingPanel

    private Panel createShowPanel(TableLayout layout) {
        Panel p = new BorderPanel("Show", 6);
        p.setLayout(layout);
        layout.addComponent(_derivedBox, p, 0, 0);
        layout.addComponent(_intermedBox, p, 0, 2);

        return p;
    }  //end createShowPanel

    private void initEventBindings() {
        // The same shared WindowCloser handles both the window's close box and the Close button.
        addWindowListener(WindowCloser.getInstance());
        _closeButton.addActionListener(WindowCloser.getInstance());

        EventHandler handler = new EventHandler();
        _showButton.addActionListener(handler);
        _hideButton.addActionListener(handler);

        _displayedList.addItemListener(handler);
        _hiddenList.addItemListener(handler);

        _alphaRadio.addItemListener(handler);
        _logicalRadio.addItemListener(handler);
        _derivedBox.addItemListener(handler);
        _intermedBox.addItemListener(handler);
    }  //end initEventBindings

    /**
     * Both lists are emptied and refilled in the display's own enumeration order, so the current
     * sort order is visible. Refilled lists have no selection, so both move buttons are disabled.
     * The checkboxes are restored from the display's flags; the sorting radio buttons are left as
     * they are.
     */
    private void syncState() {
        _displayedList.removeAll();
        _hiddenList.removeAll();

        VarEnumeration displayedEnum = _display.displayedVars().elements();
        while (displayedEnum.hasMoreElements()) {
            _displayedList.add(displayedEnum.nextVar().getName());
        }

        VarEnumeration hiddenEnum = _display.hiddenVars().elements();
        while (hiddenEnum.hasMoreElements()) {
            _hiddenList.add(hiddenEnum.nextVar().getName());
        }

        _hideButton.setEnabled(false);
        _showButton.setEnabled(false);

        _derivedBox.setState(_display.getShowDerived());
        _intermedBox.setState(_display.getShowIntermediate());
    }  //end syncState

    /**
     * The dialog is created modal in the constructor, so the display already holds the user's
     * changes by the time it is closed.
     */
    public static void showOptionsDialog(Component parent, AssignmentDisplay display) {
        DisplayOptionsDialog d = new DisplayOptionsDialog(parent, display);
        WindowUtil.center(d);
        StandardDialog.showDialog(d);
    }  //end showOptionsDialog
}  //end class DisplayOptionsDialog
