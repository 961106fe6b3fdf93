/*
 * Cut, copy, paste and delete on an AWT TextArea, exchanging plain text with the system clipboard.
 * It is meant to be registered as the ActionListener of menu items or buttons whose action command
 * names the operation. actionPerformed matches the command without regard to case and calls
 * private helpers that read the text area's current selection and caret. The target TextArea can
 * be swapped at any time with setTextArea.
 */
package ladybug.ui;

import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class DataTransferHandler implements ActionListener, ClipboardOwner {
    public static final String CUT = "cut";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";
    public static final String DELETE = "delete";

    /**
     * Fetched once per handler, so every operation of this instance goes through the same system
     * clipboard.
     */
    private Clipboard _theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private TextArea  _text;

    public DataTransferHandler(TextArea text) {
        setTextArea(text);
    }  //end ctor DataTransferHandler

    public TextArea getTextArea() {
        return _text;
    }   //end getTextArea

    public void setTextArea(TextArea text) {
        _text = text;
    }   //end setTextArea

    @Override
    public void actionPerformed(ActionEvent evt) {
        // With no target set, every command is ignored; a command matching none of the four
        // constants falls through all branches and is also ignored.
        if (_text == null) { return; }

        String cmd = evt.getActionCommand();
        if (CUT.equalsIgnoreCase(cmd)) {
            // Copying must come first: deleting first would empty the selection, and the clipboard
            // would then receive an empty string.
            copyToClipboard();
            deleteFromText();
        } else if (COPY.equalsIgnoreCase(cmd)) {
            copyToClipboard();
        } else if (PASTE.equalsIgnoreCase(cmd)) {
            pasteToText();
        } else if (DELETE.equalsIgnoreCase(cmd)) {
            deleteFromText();
        }
    }  //end actionPerformed

    private void copyToClipboard() {
        String s = _text.getText();
        // The selection end is clamped to the text length, so an end index past the text cannot
        // make substring throw.
        String srcData = s.substring(_text.getSelectionStart(),
                                     Math.min(_text.getSelectionEnd(),
                                              s.length()));
        if (srcData != null) {
            StringSelection contents = new StringSelection(srcData);
            // Passing this as owner makes lostOwnership below the callback when another program
            // takes the clipboard.
            _theClipboard.setContents(contents, this);
        }
    }  //end copyToClipboard

    private void deleteFromText() {
        _text.replaceRange("", _text.getSelectionStart(), _text.getSelectionEnd());
    }  //end deleteFromText

    private void pasteToText() {
        Transferable contents = _theClipboard.getContents(this);
        if (contents != null) {
            try {
                String dstData = (String) contents.getTransferData(DataFlavor.stringFlavor);
                // The clipboard text goes in at the caret and any selection is kept; contents that
                // are not available as a string leave the text unchanged.
                _text.insert(dstData, _text.getCaretPosition());
            } catch (UnsupportedFlavorException | IOException e) { }
        }
    }  //end pasteToText

    @Override
    public void lostOwnership(Clipboard board, Transferable contents) { }
}
