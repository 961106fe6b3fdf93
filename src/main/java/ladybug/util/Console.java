/*
 * Text output target that also measures strings, which lets Formatter fit its output to a width.
 */
package ladybug.util;

public interface Console
{
    public void setText(String text);
    public void appendText(String text);
    public void appendTextLine(String text);
    public int stringLength(String text);
    public String fillerString(String text, int length);
    public void setStatus(String text);
}
