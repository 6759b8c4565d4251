/*
 * A figure with a box given by a top-left corner and a size, which it can report as four corner
 * points. It can be marked fixed and can be attached to the part it follows.
 */
package app.mindmap.editpart;

import net.astah.golf.geom2D.GeomPoint;

/**
 * A figure with a box: a location and a size.
 */
public class FigureDecorator extends SelectableFigure {

    private double x;
    private double y;
    private double width;
    private double height;
    private boolean fixed;
    private EditPart attachment;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * getLeft and getTop give the same values as getX and getY.
     */
    public double getLeft() {
        return x;
    }

    public double getTop() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Moves only the top-left corner; the width and height stay the same.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * The four corners, clockwise from the top left.
     */
    public GeomPoint[] getHandlePoints() {
        // Builds a new array on each call; a box at (540, 120) sized 200 by 56 gives (540,120),
        // (740,120), (740,176) and (540,176).
        return new GeomPoint[] {
                new GeomPoint(x, y),
                new GeomPoint(x + width, y),
                new GeomPoint(x + width, y + height),
                new GeomPoint(x, y + height) };
    }

    /**
     * The part that the box follows.
     */
    public void attachTo(EditPart attachment) {
        this.attachment = attachment;
    }
}
