/*
 * Wraps a loaded Swing icon as an image source. It serves as its own source, and its width and
 * height are read from the icon on each call.
 */
package app.mindmap.editpart;

import javax.swing.ImageIcon;

import net.astah.golf.widget.ImageSource;

/**
 * A loaded image; its size is the icon's.
 */
public class ImageResource implements ImageSource {

    private final ImageIcon icon;

    public ImageResource(ImageIcon icon) {
        this.icon = icon;
    }

    public ImageSource getImageSource() {
        return this;
    }

    public int getImageWidth() {
        return icon.getIconWidth();
    }

    public int getImageHeight() {
        return icon.getIconHeight();
    }
}
