/*
 * Holds a cubic curve as the four entries of the inherited point array: start, first control,
 * second control, then end. setCurve writes them, and outline turns them into a CubicCurve2D. A
 * label box can travel with the curve.
 */
package app.mindmap.editpart;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;

import net.astah.golf.geom2D.Point2D;

/**
 * A cubic curve: start, two control points, end.
 */
public class BezierEdgeFigure extends LinearEdgeFigure {

    private FigureDecorator decorator;

    private byte lineKind;

    public BezierEdgeFigure(boolean selectable) {
        setSelectable(selectable);
        // Starts as a degenerate curve at the origin, so the point array already holds the four
        // points that outline reads.
        setCurve(0, 0, 0, 0, 0, 0, 0, 0);
    }

    public BezierEdgeFigure(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        // This constructor leaves selectable at its inherited default.
        setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
    }

    public void setCurve(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        setPoints(new Point2D[] { new Point2D(x1, y1), new Point2D(cx1, cy1), new Point2D(cx2, cy2), new Point2D(x2, y2) });
    }

    public Point2D[] getCurvePoints() {
        return getPoints();
    }

    /**
     * The box that travels with the curve, such as a label's.
     */
    public void setDecorator(FigureDecorator decorator) {
        this.decorator = decorator;
    }

    public void setLineKind(byte lineKind) {
        this.lineKind = lineKind;
    }

    @Override
    protected Shape outline() {
        // Reads indices 0 to 3, so the array must hold at least four points, as setCurve leaves
        // it.
        Point2D[] p = getCurvePoints();
        return new CubicCurve2D.Double(p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y, p[3].x, p[3].y);
    }
}
