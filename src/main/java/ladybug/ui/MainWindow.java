package ladybug.ui;

import norvorio.ui.window.FrameList;
import norvorio.util.Timer;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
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

import ladybug.engine.DoubleScalarInfoDescr;
import ladybug.engine.ElapsedTimeInfoDescr;
import ladybug.engine.FormulaSolver;
import ladybug.engine.InfoDescr;
import ladybug.engine.LadyBug;
import ladybug.engine.Progressor;
import ladybug.engine.SchemaSolver;
import ladybug.engine.SolverController;
import ladybug.engine.SolverNotReady;
import ladybug.parse.Schema;
import ladybug.parse.Specification;
import ladybug.util.Console;
import ladybug.util.ProgressorObserver;

/**
 * The main window: a console text area that is the program's Console, a choice of the loaded
 * specification's schemas, and menus to open a specification, check the chosen schema, and open
 * the Limits, Scope and Display Options dialogs. While a check runs, a progress bar and the info
 * region follow it, and the Schema menu pauses, resumes or stops it.
 */
public class MainWindow extends Frame implements Console, ActionListener, ProgressorObserver {
    private static final String OPEN = "open";
    private static final String CHECK = "check";
    private static final String LIMITS = "limits";
    private static final String SCOPE = "scope";
    private static final String OPTIONS = "options";
    private static final String PAUSE = "pause";
    private static final String RESUME = "resume";
    private static final String STOP = "stop";
    private static final String REFRESH = "refresh";

    private TextArea _text = new TextArea(24, 80);
    private Label _status = new Label(" ");
    private Choice _schemaChoice = new Choice();
    private FrameList _frames = new FrameList();
    private Panel _info = new Panel(new GridLayout(0, 2));
    private Timer _refresher = new Timer(250, REFRESH);

    /** The translator, fact set or solver that runs, or ran last. */
    private volatile Progressor _progressor;

    /** The progress bar: the progressor's fraction completed, filled from the left. */
    private Canvas _bar = new Canvas() {
        public void paint(Graphics g) {
            Progressor p = _progressor;
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            if (p != null) {
                g.fillRect(0, 0, (int) (p.pctCompleted() * getWidth()), getHeight());
            }
        }
    };

    /** The items of the info region, and the labels that show them. */
    private InfoDescr[] _items = new InfoDescr[0];
    private Label[] _itemLabels = new Label[0];
    private long _started;
    private volatile boolean _checking = false;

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
        _bar.setPreferredSize(new Dimension(120, 12));
        Panel south = new Panel(new BorderLayout());
        south.add("North", _info);
        south.add("Center", _status);
        south.add("East", _bar);
        add("South", south);
        _refresher.addActionListener(this);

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
        addItem(schema, "Pause", PAUSE, this);
        addItem(schema, "Resume", RESUME, this);
        addItem(schema, "Stop", STOP, this);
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
            if (_checking) {
                appendTextLine("A check is already running");
                return;
            }
            _lastSolver = LadyBug.findSolver(s);
            _lastSolver.setProgressorObserver(this);
            followCheck(_lastSolver.currentSolver());
            // The search runs in the solver's own thread; models appear on this console.
            _lastSolver.startSolver(false);
        } else if (!_checking && (PAUSE.equals(cmd) || RESUME.equals(cmd) || STOP.equals(cmd))) {
            appendTextLine("No check is running");
        } else if (STOP.equals(cmd)) {
            _lastSolver.stopCheck();
        } else if (PAUSE.equals(cmd) || RESUME.equals(cmd)) {
            SolverController sc = _lastSolver.currentSolver();
            try {
                // Holding the console's lock, a thread is not paused while it writes to it.
                synchronized (this) {
                    // Until its translation is done, the translator is what runs.
                    if (PAUSE.equals(cmd) && sc.isTranslated()) {
                        sc.haltSolver();
                    } else if (PAUSE.equals(cmd)) {
                        sc.haltTranslator();
                    } else if (sc.isTranslated()) {
                        sc.resumeSolver();
                    } else {
                        sc.resumeTranslator();
                    }
                }
            } catch (SolverNotReady e) {
                appendTextLine(e.getMessage());
            }
        } else if (REFRESH.equals(cmd)) {
            refresh();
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
     * Fills the info region with the controller's items, on the check's elapsed time and
     * percent completed, and refreshes them until the check finishes. The lock keeps a last event
     * of the timer, stopped before, from refreshing the items while they are replaced.
     */
    private void followCheck(SolverController sc) {
        _checking = true;
        _started = System.currentTimeMillis();
        _progressor = null;
        InfoDescr[] base = {
            new ElapsedTimeInfoDescr("Elapsed", "9:59:59.9") {
                protected long getMillis() {
                    return System.currentTimeMillis() - _started;
                }
            },
            new DoubleScalarInfoDescr("Pct Completed", "100.000") {
                protected double getValue() {
                    Progressor p = _progressor;
                    return (p == null ? 0 : 100 * p.pctCompleted());
                }
            }
        };
        synchronized (this) {
            _items = sc.statusInfo(base);
            _itemLabels = new Label[_items.length];
            _info.removeAll();
            for (int i = 0; i < _items.length; i++) {
                // The sample value sizes the label.
                _itemLabels[i] = new Label(_items[i].getName() + ": " + _items[i].getSampleValue());
                _info.add(_itemLabels[i]);
            }
        }
        validate();
        refresh();
        _refresher.start();
    }

    /** Shows the info items' current values and the progress bar. */
    private synchronized void refresh() {
        for (int i = 0; i < _items.length; i++) {
            int width = stringLength(_items[i].getSampleValue());
            _itemLabels[i].setText(_items[i].getName() + ": " + _items[i].getFormatted(this, width));
        }
        _bar.repaint();
    }

    /** The bar and the percent completed show the progressor that starts. */
    public void progressorStarted(Progressor p) {
        _progressor = p;
    }

    /** The bar and the items stand still while paused, so pausing and resuming change nothing. */
    public void progressorPaused(Progressor p) {
    }

    public void progressorResumed(Progressor p) {
    }

    /** A stopped progressor keeps its place on the bar until the next one starts. */
    public void progressorStopped(Progressor p) {
    }

    /** The check is over: its items are shown once more, and no longer refreshed. */
    public void progressorFinished() {
        _checking = false;
        _refresher.stop();
        refresh();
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
     * Appends text and moves the caret to the end, so the new text is in view. The solver's
     * threads write here, and are paused or stopped only while they do not.
     */
    public synchronized void appendText(String text) {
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
