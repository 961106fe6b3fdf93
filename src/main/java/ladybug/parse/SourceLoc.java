package ladybug.parse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A span of source text: a file and the first and last line and column of the span.
 * Lines and columns count from 1; end_char is the column of the last character.
 */
public class SourceLoc
{
  /** The location of objects that were not read from a source file. */
  public static final SourceLoc noLoc = new SourceLoc(null, 0, 0, 0, 0);

  public int start_line, start_char, end_line, end_char;

  private File file;

  /**
   * Creates the span from (startLine, startChar) to (endLine, endChar) of the file.
   */
  public SourceLoc(File f, int startLine, int startChar, int endLine, int endChar)
  {
    file = f;
    start_line = startLine;
    start_char = startChar;
    end_line = endLine;
    end_char = endChar;
  }

  /**
   * Returns the smallest span that covers this one and the other; noLoc covers nothing.
   */
  public SourceLoc merge(SourceLoc other)
  {
    if (other == null || other == noLoc) return this;
    if (this == noLoc) return other;
    SourceLoc first = this, last = other;
    if (other.start_line < start_line ||
        (other.start_line == start_line && other.start_char < start_char))
      first = other;
    if (end_line > other.end_line ||
        (end_line == other.end_line && end_char > other.end_char))
      last = this;
    else
      last = other;
    return new SourceLoc(file, first.start_line, first.start_char, last.end_line, last.end_char);
  }

  /**
   * Returns where the span starts, as file:line:column.
   */
  public String startPos()
  {
    if (this == noLoc) return "(no location)";
    return new StringBuffer().append(file == null ? "" : file.getName()).append(":")
      .append(start_line).append(":").append(start_char).toString();
  }

  /**
   * Returns the source lines that the span covers, joined by Tree.linesep(), or null when the
   * span has no file.
   */
  public String lines() throws IOException
  {
    if (file == null || start_line < 1) return null;
    StringBuffer buf = new StringBuffer();
    BufferedReader in = new BufferedReader(new FileReader(file));
    try {
      String line;
      for (int n = 1; n <= end_line && (line = in.readLine()) != null; n++) {
        if (n < start_line) continue;
        if (n > start_line) buf.append(Tree.linesep());
        buf.append(line);
      }
    } finally {
      in.close();
    }
    return buf.toString();
  }

  public String toString()
  {
    return startPos();
  }
}
