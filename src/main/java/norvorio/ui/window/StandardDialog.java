package norvorio.ui.window;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 Dialogs box that have a message and a row of buttons. The dialog is
 resized so that all the buttons have the same dimensions and none of
 the label text is clipped. Closing the dialog with the close button is
 the same as pressing the button specified in the constructor.
 <p>
 This allows rapid prototyping of dialogs. All one would need
 to do is:

 <pre>String ret = StandardDialog.showStandardDialog(
 new StandardDialog(this, "Title", "Label",
 new String[] {"ok", "cancel"},
 new String[] {"ok", "cancel"}));</pre>
 */

public class StandardDialog extends Dialog {
    /**
     * Stays null until a button is pressed, unless closeIndex >= 0 preselects a value.
     */
    private String _result;

    private static ResourceBundle resources =
            ResourceBundle.getBundle("norvorio.ui.window.DialogResources");

    /**
     Create a new dialog
     @param parent The parent component to center this dialog on
     @param title The title for the dialog
     @param label the text to be put on the label
     @param buttonLabels the text for the buttons
     @param buttonValues  the text returned from pressing the corresponding button
     This method uses the index of buttonLabels.length-1 for the close button
     */
    public StandardDialog(Component parent,
                          String title,
                          String label,
                          String[] buttonLabels,
                          String[] buttonValues) {
        // An empty buttonLabels array gives -1, so no window closer is added and the result starts
        // as null.
        this(parent, title, label, buttonLabels, buttonValues, buttonLabels.length - 1);
    }

    /**
     Create a new dialog with a text label
     @param parent The parent component to center this dialog on
     @param title The title for the dialog
     @param label the text to be put on the label
     @param buttonLabels the text for the buttons
     @param buttonValues the text returned from pressing the corresponding button
     @param closeIndex the index of the button to be used as the close button
     */
    public StandardDialog(Component parent,
                          String title,
                          String label,
                          String[] buttonLabels,
                          String[] buttonValues,
                          int closeIndex) {
        this(parent, title, new Label(label, Label.CENTER),
             buttonLabels, buttonValues, closeIndex);
    }

    /**
     Create a new dialog with a component
     @param parent The parent component to center this dialog on
     @param title The title for the dialog
     @param comp the component to use
     @param buttonLabels the text for the buttons
     @param buttonValues the text returned from pressing the corresponding button
     This method uses the index of buttonLabels.length-1 for the close button
     */
    public StandardDialog(Component parent,
                          String title,
                          Component comp,
                          String[] buttonLabels,
                          String[] buttonValues) {
        this(parent, title, comp, buttonLabels, buttonValues, buttonLabels.length - 1);
    }

    /**
     Create a new dialog with a component
     @param parent The parent component to center this dialog on
     @param title The title for the dialog
     @param comp the component to use
     @param buttonLabels the text for the buttons
     @param buttonValues the text returned from pressing the corresponding button
     @param closeIndex the index of the button to be used as the close button
     */
    public StandardDialog(Component parent,
                          String title,
                          Component comp,
                          String[] buttonLabels,
                          String[] buttonValues,
                          int closeIndex) {
        // The third argument makes the dialog modal, so show() blocks until the dialog is closed.
        super(WindowUtil.getFrame(parent), title, true);

        if (buttonLabels.length != buttonValues.length) {
            throw new IllegalArgumentException(
                    "buttonLabels must be the same size as buttonActions");
        }

        // A negative index turns off close handling. An index past the end of buttonValues throws
        // ArrayIndexOutOfBoundsException. Setting the result in advance makes closing the window
        // report the same value as pressing that button.
        if (closeIndex >= 0) {
            addWindowListener(WindowCloser.getInstance());

            _result = buttonValues[closeIndex];
        }

        setLayout(new BorderLayout(6, 6));

        add("Center", comp);

        // A one-row GridLayout with any number of columns gives every button the same size.
        // Nesting it in a FlowLayout panel keeps the grid at its preferred size instead of
        // stretching it across the dialog.
        Container buttonGrid = new Panel(new GridLayout(1, 0, 6, 6));
        Container buttonPanel = new Panel(new FlowLayout());

        buttonPanel.add(buttonGrid);
        add("South", buttonPanel);

        ButtonListener listener = new ButtonListener();

        for (int i = 0; i < buttonLabels.length; i++) {
            Button button = new Button(buttonLabels[i]);

            // The action command carries the value, so the listener reports buttonValues[i], not
            // the label.
            button.setActionCommand(buttonValues[i]);
            button.addActionListener(listener);
            buttonGrid.add(button);
        }

        // pack must run before center so that centering uses the final size.
        pack();
        WindowUtil.center(this);
        setResizable(false);
    }

    /**
     Returns the text of the button pressed. This will be one of the strings in
     buttonValues or null if the dialog was closed without a button press
     */
    public String getResult() {
        return _result;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();

        // The width is never below 200 pixels, even with one short button.
        return new Dimension(Math.max(d.width, 200), d.height);
    }

    public Insets getInsets() {
        Insets ins = super.getInsets();

        // Adds a 6-pixel margin inside the frame, matching the 6-pixel layout gaps.
        return new Insets(ins.top + 6,
                          ins.left + 6,
                          ins.bottom + 6,
                          ins.right + 6);
    }

    /**
     Shows the dialog, then shows its parent again once the dialog is closed.
     @param dialog the dialog to be shown
     @return the string of the label of the button pressed
     */
    public static String showStandardDialog(StandardDialog dialog) {
        // Returns only after the modal dialog closes, so the result read below is final.
        dialog.show();

        Component parent = dialog.getParent();

        if (parent != null) {
            parent.show();
        }

        return dialog.getResult();
    }

    /**
     Shows the dialog, then shows its parent again once the dialog is closed.
     @param dialog the dialog to be shown
     */
    public static void showDialog(Dialog dialog) {
        dialog.show();

        Component parent = dialog.getParent();

        if (parent != null) {
            parent.show();
        }
    }

    public static String localize(String key) {
        // Throws MissingResourceException when the key is not in DialogResources.
        return resources.getString(key);
    }

    public static String[] localize(String[] keys) {
        String[] ret = new String[keys.length];

        for (int i = 0; i < keys.length; i++) {
            ret[i] = localize(keys[i]);
        }

        return ret;
    }

    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The result is set before closing, so it is already in place when show() returns in
            // the caller.
            _result = e.getActionCommand();

            WindowUtil.close(StandardDialog.this);
        }
    }
}
