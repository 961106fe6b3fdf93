package norvorio.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 A panel that paints through an offscreen image, so that repainting does
 not flicker. Subclasses draw in paintBuffer instead of paint.
 */
public class BufferedPanel extends Panel {
    private Image _buffer;

    public BufferedPanel() {
        super();
    }

    /**
     Paints without clearing first, since paint covers the whole panel.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     Draws the panel into the offscreen image through paintBuffer, copies the
     image to the screen and then paints the children.
     */
    public void paint(Graphics g) {
        Dimension size = size();

        if (size.width <= 0 || size.height <= 0) {
            return;
        }

        // A new image is made only when the panel has changed size.
        if (_buffer == null
                || _buffer.getWidth(null) != size.width
                || _buffer.getHeight(null) != size.height) {
            _buffer = createImage(size.width, size.height);
        }

        // Without a peer there is no image, and the panel draws straight to the screen.
        if (_buffer == null) {
            paintBuffer(g);
        } else {
            Graphics bg = _buffer.getGraphics();

            bg.setFont(getFont());
            paintBuffer(bg);
            bg.dispose();
            g.drawImage(_buffer, 0, 0, this);
        }

        super.paint(g);
    }

    /**
     Draws the contents of the panel. This implementation clears the whole
     panel to the background colour and leaves the foreground colour set.
     @param g the graphics of the offscreen image
     */
    public void paintBuffer(Graphics g) {
        Dimension size = size();

        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(getForeground());
    }
}
