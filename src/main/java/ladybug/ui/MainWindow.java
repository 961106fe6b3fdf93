package ladybug.ui;

import norvorio.ui.window.FrameList;

import java.awt.Choice;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;

import ladybug.engine.FormulaSolver;
import ladybug.engine.LadyBug;
import ladybug.engine.SchemaSolver;
import ladybug.engine.SolverController;
import ladybug.parse.Schema;
import ladybug.parse.Specification;
import ladybug.util.Console;

/**
 * The main window: a console text area that is the program's Console, a choice of the loaded
 * specification's schemas, and menus to open a specification, check the chosen schema, and open
 * the Limits, Scope and Display Options dialogs.
 */
public class MainWindow extends Frame implements Console, ActionListener {
    private static final String OPEN = "open";
    private static final String CHECK = "check";
    private static final String LIMITS = "limits";
    private static final String SCOPE = "scope";
    private static final String OPTIONS = "options";

    private TextArea _text = new TextArea(24, 80);
    private Label _status = new Label(" ");
    private Choice _schemaChoice = new Choice();
    private FrameList _frames = new FrameList();

    /** The schema solver of the last check, whose display the Display Options dialog edits. */
    private SchemaSolver _lastSolver;

    public MainWindow() {
        super("LadyBug");

        _text.setFont(new Font("Monospaced", Font.PLAIN, 12));

        Panel top = new Panel(new FlowLayout(FlowLayout.LEFT));
        top.add(new Label("Schema:"));
        top.add(_schemaChoice);
        add("North", top);
        add("Center", _text);
        add("South", _status);

        MenuBar bar = new MenuBar();

        Menu file = new Menu("File");
        addItem(file, "Open...", OPEN, this);
        bar.add(file);

        // The Edit items' commands are the ones DataTransferHandler tests for.
        DataTransferHandler transfer = new DataTransferHandler(_text);
        Menu edit = new Menu("Edit");
        addItem(edit, "Cut", DataTransferHandler.CUT, transfer);
        addItem(edit, "Copy", DataTransferHandler.COPY, transfer);
        addItem(edit, "Paste", DataTransferHandler.PASTE, transfer);
        addItem(edit, "Delete", DataTransferHandler.DELETE, transfer);
        bar.add(edit);

        Menu schema = new Menu("Schema");
        addItem(schema, "Check", CHECK, this);
        schema.addSeparator();
        addItem(schema, "Limits...", LIMITS, this);
        addItem(schema, "Scope...", SCOPE, this);
        addItem(schema, "Display Options...", OPTIONS, this);
        bar.add(schema);

        Menu window = new Menu("Window");
        new WindowMenuHandler(_frames, window);
        bar.add(window);

        setMenuBar(bar);
        _frames.addFrame(getTitle(), this);

        // Closing the main window ends the program, solver threads included.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        pack();
    }

    private static void addItem(Menu menu, String label, String command, ActionListener l) {
        MenuItem item = new MenuItem(label);
        item.setActionCommand(command);
        item.addActionListener(l);
        menu.add(item);
    }

    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        if (OPEN.equals(cmd)) {
            FileDialog fd = new FileDialog(this, "Open Specification", FileDialog.LOAD);
            fd.show();
            // A null file name means the dialog was cancelled.
            if (fd.getFile() != null) {
                open(new File(fd.getDirectory(), fd.getFile()));
            }
        } else if (CHECK.equals(cmd)) {
            Schema s = chosenSchema();
            if (s == null) {
                appendTextLine("No schema is chosen");
                return;
            }
            _lastSolver = LadyBug.findSolver(s);
            // The search runs in the solver's own thread; models appear on this console.
            _lastSolver.startSolver(false);
        } else if (LIMITS.equals(cmd)) {
            // With no schema the solver is null, and the dialog shows its fields disabled.
            LimitsDialog.showLimitsDialog(this, LadyBug.findSolver(chosenSchema()));
        } else if (SCOPE.equals(cmd)) {
            if (LadyBug.getScope() == null) {
                appendTextLine("No specification is loaded");
                return;
            }
            ScopeDialog.showScopeDialog(this, LadyBug.getScope());
        } else if (OPTIONS.equals(cmd)) {
            // The display exists once a check has prepared the formula solver.
            SolverController sc = (_lastSolver == null ? null : _lastSolver.currentSolver());
            FormulaSolver fs = (sc == null ? null : sc.getFormulaSolver());
            if (fs == null || fs.getDisplay() == null) {
                appendTextLine("No schema has been checked");
                return;
            }
            DisplayOptionsDialog.showOptionsDialog(this, fs.getDisplay());
        }
    }

    /**
     * Loads a specification and lists its schemas in the choice. A specification with errors is
     * still listed, as the loader keeps it.
     * @param f the specification file
     */
    public void open(File f) {
        _lastSolver = null;
        _schemaChoice.removeAll();
        LadyBug.load(f);

        Specification spec = LadyBug.getSpec();
        if (spec != null) {
            for (Enumeration e = spec.schemas(); e.hasMoreElements(); ) {
                _schemaChoice.add(((Schema) e.nextElement()).getName());
            }
        }
        validate();
    }

    private Schema chosenSchema() {
        return LadyBug.findSchema(_schemaChoice.getSelectedItem());
    }

    public void setText(String text) {
        _text.setText(text);
    }

    /**
     * Appends text and moves the caret to the end, so the new text is in view.
     */
    public void appendText(String text) {
        _text.append(text);
        // A position past the end puts the caret at the end.
        _text.setCaretPosition(Integer.MAX_VALUE);
    }

    public void appendTextLine(String text) {
        appendText(text + "\n");
    }

    /**
     * Measures text in pixels of the console's font.
     */
    public int stringLength(String text) {
        FontMetrics fm = getFontMetrics(_text.getFont());
        return fm.stringWidth(text);
    }

    /**
     * Repeats text for as long as that comes nearest to length pixels.
     */
    public String fillerString(String text, int length) {
        StringBuffer buf = new StringBuffer();
        int step = stringLength(text);
        while (step > 0 && stringLength(buf.toString()) + step / 2 < length) {
            buf.append(text);
        }
        return buf.toString();
    }

    public void setStatus(String text) {
        _status.setText(text);
    }

    /**
     * Opens the main window, and loads the specification file if one is given.
     * @param args an optional specification file
     */
    public static void main(String[] args) {
        LadyBug.init();
        MainWindow w = new MainWindow();
        // init installs a plain console, so the window's console is set after it.
        LadyBug.setConsole(w);
        w.show();
        if (args.length > 0) {
            w.open(new File(args[0]));
        }
    }
}
