/*
 * A polyline edge figure with an alpha, styles per endpoint and a hit tolerance. hits turns the
 * outline built from the figure's points into a stroked band and tests that band against a
 * rectangle.
 */
package app.mindmap.editpart;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.HashMap;
import java.util.Map;

import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2D;

/**
 * A polyline that can be hit within a tolerance.
 */
public class LinearEdgeFigure extends EdgeFigure {

    private float alpha = 1.0F;

    /**
     * Slack on each side of the line for hits. It is 0 until set, which still leaves a band one
     * unit wide.
     */
    private int hitTolerance;

    /**
     * Style names keyed by endpoint index; an index that was never set reads as null.
     */
    private final Map<Integer, String> endpointStyles = new HashMap<Integer, String>();

    public LinearEdgeFigure() {
    }

    public LinearEdgeFigure(Point2D[] points, int margin, int dashStyle) {
        setPoints(points);
        setMargin(margin);
        setDashStyle((byte) dashStyle);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setHitTolerance(int hitTolerance) {
        this.hitTolerance = hitTolerance;
    }

    public String getEndpointStyle(int index) {
        return endpointStyles.get(index);
    }

    public void setEndpointStyle(int index, String style) {
        endpointStyles.put(index, style);
    }

    /**
     * Whether the line, widened by the hit tolerance on each side, meets the rectangle.
     */
    public boolean hits(Rect2D rect) {
        // The stroke width is 2t+1, so the band reaches t past the centre line on each side: a
        // tolerance of 3 gives a width of 7.
        Shape band = new BasicStroke(2 * hitTolerance + 1).createStrokedShape(outline());
        return band.intersects(rect);
    }

    /**
     * Moves to the first point and draws a straight segment to each later point. With no points
     * the path stays empty.
     */
    protected Shape outline() {
        Path2D.Double path = new Path2D.Double();
        Point2D[] points = getPoints();
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                path.moveTo(points[i].x, points[i].y);
            } else {
                path.lineTo(points[i].x, points[i].y);
            }
        }
        return path;
    }
}
