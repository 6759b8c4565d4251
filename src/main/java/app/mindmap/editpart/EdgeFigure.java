/*
 * A line figure that stores its points as an array, together with its line weight, dash style,
 * draw mode and margin, each kept as a plain value.
 */
package app.mindmap.editpart;

import net.astah.golf.geom2D.Point2D;

/**
 * A line through its points.
 */
public class EdgeFigure extends SelectableFigure {

    /**
     * Starts as an empty array, not null, so getPoints callers can loop over it before any points
     * are set.
     */
    private Point2D[] points = new Point2D[0];
    private byte lineWeight;
    private byte dashStyle;
    private byte drawMode;
    private int margin;

    public Point2D[] getPoints() {
        return points;
    }

    public void setPoints(Point2D[] points) {
        // The array is stored as given, so a caller that changes it afterwards changes the
        // figure's points.
        this.points = points;
    }

    public void setLineWeight(byte lineWeight) {
        this.lineWeight = lineWeight;
    }

    public byte getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(byte dashStyle) {
        this.dashStyle = dashStyle;
    }

    public byte getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(byte drawMode) {
        this.drawMode = drawMode;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
