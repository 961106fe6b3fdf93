/*
 * Sends parser errors and warnings to the LadyBug console, each prefixed by the start position of
 * its source location. Before each message, reportPos echoes the located source lines and an
 * underline of "^" marks with "." fillers spanning the located text. The internalError variants
 * then end the process with exit status 99; the ParseError variant first prints the stack trace to
 * standard error.
 */
package ladybug.parse;

import java.io.IOException;

import ladybug.engine.LadyBug;
import ladybug.util.Console;

/**
 * Outputs error messages to the user's console.
 */

public
class ErrorReporter
{
    static public void internalError(SourceLoc loc, String msg)
	{
	reportPos(loc);
	LadyBug.parserError(new StringBuffer().append(loc.startPos()).
	    append(": ").append(msg).toString());
	System.exit(99);
	}

    static public void internalError(SourceLoc loc, ParseError pe)
	{
	reportPos(loc);
	LadyBug.parserError(new StringBuffer().append(loc.startPos()).
	    append(": ").append(pe.toString()).toString());
	pe.printStackTrace(System.err);
	System.exit(99);
	}

    static public void error(SourceLoc loc, String msg)
	{
	reportPos(loc);
	LadyBug.parserError(new StringBuffer().append(loc.startPos()).
	    append(": ").append(msg).toString());
	}

    static public void error(SourceLoc loc, ParseError pe)
	{
	reportPos(loc);
	LadyBug.parserError(new StringBuffer().append(loc.startPos()).
	    append(": ").append(pe.toString()).toString());
	}

    static public void warning(SourceLoc loc, String msg)
	{
	reportPos(loc);
	LadyBug.parserWarning(new StringBuffer().append(loc.startPos()).
	    append(": ").append(msg).toString());
	}

    static private void reportPos(SourceLoc loc)
	{
	// With no location, or with source lines that cannot be read, nothing is echoed, but the
	// caller still prints the message.
	if (loc == SourceLoc.noLoc)
	    return;

	String leadStr = "";
	String lns = null;
	Console c = LadyBug.getConsole();
	try {
	    lns = loc.lines();
	    if (lns == null)
		return;
	    LadyBug.message(lns);
	    } catch (IOException e) { return; }
	// start_char is a 1-based column, so the padding covers the text before it, measured in
	// console display width rather than character count.
	if (loc.start_char > 1)
	    leadStr = c.fillerString(" ", c.stringLength(lns.substring(0,loc.start_char-1)));
	leadStr = new StringBuffer().append(leadStr).append("^").toString();
	if (loc.start_line == loc.end_line)
	    {
	    // Example: columns 3 to 6 on one line give two spaces, "^", a filler of width 4 minus 2 =
	    // 2 dots, then "^", i.e. "  ^..^". When start and end columns are equal, only the single
	    // "^" is printed.
	    if (loc.start_char < loc.end_char)
		{
		leadStr = new StringBuffer().append(leadStr).append(
		    c.fillerString(".", c.stringLength(lns.substring(
		    loc.start_char-1,loc.end_char)) - c.stringLength("^^"))).
		    toString();
		leadStr = new StringBuffer().append(leadStr).append("^").toString();
		}
	    LadyBug.message(leadStr);
	    }
	else
	    {
	    // For a span over several lines, the first row underlines from the start column to the end
	    // of the first line, and the last row ends with "^" under end_char.
	    int endFirst = lns.indexOf(Tree.linesep());
	    // Without a line separator the first line cannot be isolated, so only the echoed lines are
	    // printed.
	    if (endFirst < 0)
		return;
	    String firstLine = lns.substring(0,endFirst);
	    leadStr = new StringBuffer().append(leadStr).
		append(c.fillerString(".",
		c.stringLength(firstLine.substring(loc.start_char-1)) -
		c.stringLength("^"))).toString();
	    LadyBug.message(leadStr);
	    if (loc.end_char > 1)
		{
		int startLast = lns.lastIndexOf(Tree.linesep());
		String lastLine = lns.substring(startLast+1);
		leadStr = c.fillerString(".",
		    c.stringLength(lastLine.substring(0,loc.end_char-1)) -
		    c.stringLength("^"));
		}
	    LadyBug.message(new StringBuffer().append(leadStr).append("^").toString());
	    }
	}
}
