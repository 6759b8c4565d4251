/*
 * A rectangle figure with a fill alpha and a line pattern, built empty or from a Rect2D's location
 * and size.
 */
package app.mindmap.editpart;

import net.astah.golf.geom2D.Rect2D;

/**
 * A rectangle: the diagram's frame, a topic's boxes and the drag shapes.
 */
public class DiagramFrameFigure extends FigureDecorator {

    /**
     * Starts fully opaque.
     */
    private float fillAlpha = 1.0F;

    private byte linePattern;

    public DiagramFrameFigure() {
    }

    public DiagramFrameFigure(Rect2D bounds) {
        // The rectangle's x and y become the top-left corner, and its width and height become the
        // size.
        setLocation(bounds.x, bounds.y);
        setWidth(bounds.width);
        setHeight(bounds.height);
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setLinePattern(byte linePattern) {
        this.linePattern = linePattern;
    }
}
