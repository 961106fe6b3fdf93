/*
 * Panel that edits three search limits of a SchemaSolver inside a StandardDialog with OK and
 * Cancel buttons: how many models to display, how many to find, and a timeout in seconds. Each
 * limit pairs a checkbox with an integer field; a checked box means the limit applies, and an
 * unchecked box disables its field. showLimitsDialog loads the solver's values into the widgets
 * with getSolverParams, shows the dialog, and writes the widgets back with setSolverParams only
 * when the result is "ok". Cancel leaves the solver unchanged.
 */
package ladybug.ui;

import norvorio.ui.IntegerField;
import norvorio.ui.layout.TableLayout;
import norvorio.ui.window.DialogConstants;
import norvorio.ui.window.StandardDialog;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import ladybug.engine.SchemaSolver;

/**
 * The panel used for editing engine limits.
 */
public class LimitsDialog extends Panel implements DialogConstants {
    /**
     * Five columns: checkbox, gap of 6, field, gap of 6, and the "seconds" label. Only the field
     * column (index 2) has weight, so it takes any extra width.
     */
    private static final int[] colbases =
            { 0, 6, 0, 6, 0 };

    private static final int[] colweights =
            { 0, 0, 1, 0, 0 };

    private static final int[] rowbases =
            { 0, 6, 0, 6, 0 };

    /**
     * All row weights are zero, so the rows keep their base heights and do not stretch.
     */
    private static final int[] rowweights =
            { 0, 0, 0, 0, 0 };

    private Checkbox  _displayBox = new Checkbox("Display at most:");
    private Checkbox  _findBox = new Checkbox("Find at most:");
    private Checkbox  _timeoutBox = new Checkbox("Timeout after:");
    private IntegerField  _displayField = new IntegerField(7);
    private IntegerField  _findField = new IntegerField(7);
    private IntegerField  _timeoutField = new IntegerField(7);

    /**
     * Toggling a checkbox enables or disables its paired field and makes it editable or read-only.
     * The typed text is kept, so unchecking and rechecking restores the earlier number.
     */
    class BoxListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent evt) {
            Checkbox cb = (Checkbox) evt.getSource();
            boolean state = cb.getState();
            TextField tf = null;
            if (cb == _displayBox) {
                tf = _displayField;
            } else if (cb == _findBox) {
                tf = _findField;
            } else if (cb == _timeoutBox) {
                tf = _timeoutField;
            }  //end if-else if-else if...

            if (tf != null) {
                tf.setEnabled(state);
                tf.setEditable(state);
            }
        }  //end itemStateChanged
    }  //end class BoxListener

    protected LimitsDialog(SchemaSolver solver) {
        initColor();
        TableLayout layout = new TableLayout(colbases, colweights,
                                             rowbases, rowweights);
        setLayout(layout);
        layout.addComponent(_displayBox, this, 0, 0);
        layout.addComponent(_displayField, this, 2, 0);
        layout.addComponent(_findBox, this, 0, 2);
        layout.addComponent(_findField, this, 2, 2);
        layout.addComponent(_timeoutBox, this, 0, 4);
        layout.addComponent(_timeoutField, this, 2, 4);
        layout.addComponent(new Label("seconds"), this, 4, 4);

        setupEventBindings();
    }  //end ctor LimitsDialog

    private void initColor() {
        _displayField.setBackground(Color.white);
        _findField.setBackground(Color.white);
        _timeoutField.setBackground(Color.white);
    }  //end initColor

    private void setupEventBindings() {
        BoxListener bl = new BoxListener();
        _displayBox.addItemListener(bl);
        _findBox.addItemListener(bl);
        _timeoutBox.addItemListener(bl);
    }  //end setupEventBindings

    public static void showLimitsDialog(Component parent, SchemaSolver solver) {
        LimitsDialog ld = new LimitsDialog(solver);
        ld.getSolverParams(solver);
        // The panel is the dialog's content; showStandardDialog returns a string naming the button
        // that closed it.
        String result = StandardDialog.showStandardDialog(
                        new StandardDialog(parent, "Limits", ld,
                                           StandardDialog.localize(OK_CANCEL), OK_CANCEL));

        if (result.equals("ok")) {
            ld.setSolverParams(solver);
        }
    }  //end showLimitsDialog

    private void getSolverParams(SchemaSolver solver) {
        // With no solver, all three fields are disabled and the checkboxes keep their unchecked
        // default, which matches the unlimited look.
        if (solver == null) {
            TextField[] fields = { _displayField, _findField, _timeoutField };
            for (int i = 0; i < fields.length; i++) {
                fields[i].setEnabled(false);
                fields[i].setEditable(false);
            }
            return;
        }

        setupBoxFieldPair(_displayBox, _displayField,
                          solver.getUnlimitedModelsToDisplay(),
                          solver.numModelsToDisplay());
        setupBoxFieldPair(_findBox, _findField,
                          solver.getUnlimitedModelsWanted(),
                          solver.numModelsWanted());
        // The solver keeps the timeout in milliseconds and the field shows whole seconds; integer
        // division drops the rest, so for example 30000 ms shows as 30 and 1500 ms as 1.
        setupBoxFieldPair(_timeoutBox, _timeoutField,
                          solver.getUnlimitedTimeout(),
                          solver.getTimeout() / 1000);
    }  //end getSolverParams

    private void setupBoxFieldPair(Checkbox box, TextField field,
                                   boolean unlimited, int value) {
        // The box is checked when the limit applies. The number is filled in even when unlimited,
        // so checking the box later shows the solver's stored value.
        box.setState(! unlimited);
        field.setText(Integer.toString(value));
        // Fields start out enabled, so only the unlimited case needs changing here.
        if (unlimited) {
            field.setEnabled(false);
            field.setEditable(false);
        }
    }  //end setupBoxFieldPair

    private void setSolverParams(SchemaSolver solver) {
        if (solver == null) { return; }

        // Each count is written even when its box is unchecked, so the solver keeps the number
        // alongside the unlimited flag.
        solver.setNumModelsToDisplay(
                fieldValue(_displayField));
        solver.setUnlimitedModelsToDisplay(
                ! _displayBox.getState());
        solver.setNumModelsWanted(
                fieldValue(_findField));
        solver.setUnlimitedModelsWanted(
                ! _findBox.getState());
        // Seconds typed by the user are converted back to milliseconds, so 45 becomes 45000.
        solver.setTimeout(fieldValue(_timeoutField) * 1000);
        solver.setUnlimitedTimeout(! _timeoutBox.getState());
    }  //end setSolverParams

    private static int fieldValue(TextField field) {
        // Empty or other text that is no number counts as the minimum, 0, as IntegerField makes
        // it when the focus leaves the field; OK may come before that.
        try {
            // parseInt also throws for numbers beyond the int range, so such text also gives 0.
            return Integer.parseInt(field.getText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }  //end fieldValue
}  //end class LimitsDialog
