/*
 * Console that writes to a PrintStream, standard output by default, and measures width in
 * characters.
 */
package ladybug.util;

import java.io.PrintStream;

public class SimpleConsole implements Console
{
    private PrintStream _outStream;

    public SimpleConsole() {
	this(System.out);
    }

    public SimpleConsole(PrintStream ps) {
	_outStream = ps;
    }

    public void setText(String text) {
	_outStream.println();
	_outStream.println(text);
    }

    public void appendText(String text) {
	_outStream.print(text);
    }

    public void appendTextLine(String text) {
	_outStream.println(text);
    }

    public int stringLength(String text) {
	return text.length();
    }

    /**
     * Repeats str until the result reaches len plus half of str's length, doubling while it is
     * under len/2 and then adding one copy at a time; e.g. "ab" with len 5 gives "ababab".
     */
    public String fillerString(String str, int len) {
	String s = str;
	while(s.length() < len + (str.length()/2)) {
	    if(s.length() < len/2) {
		s = s + s;
	    }
	    else {
		s = s + str;
	    }
	}

	return s;
    }

    public void setStatus(String text) {
	_outStream.println("STATUS: " + text);
    }
}
