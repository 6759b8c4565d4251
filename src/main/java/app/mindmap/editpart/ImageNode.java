package app.mindmap.editpart;

import net.astah.golf.widget.ImageSource;

/**
 * Draws an image: a marker or a topic's picture.
 */
public class ImageNode extends FigureDecorator {

    private final ImageSource source;

    public ImageNode(ImageSource source) {
        this.source = source;
        setWidth(source.getImageWidth());
        setHeight(source.getImageHeight());
    }
}
