/*
 * Places and sizes a topic's frame in one call by setting its location, width and height.
 */
package app.mindmap.editpart;

/**
 * The frame of a topic.
 */
public class FrameNode extends DiagramFrameFigure {

    public void setFrame(double x, double y, double width, double height) {
        setLocation(x, y);
        setWidth(width);
        setHeight(height);
    }
}
