/*
 * A bezier edge with a second cubic curve, stored as start, two control points and end. Together
 * the outline and that curve bound a band, which hits tests against a rectangle.
 */
package app.mindmap.editpart;

import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2D;

/**
 * A filled band between two cubic curves.
 */
public class SharpBezierEdgeFigure extends BezierEdgeFigure {

    private Point2D[] secondCurve;

    private Stroke stroke;

    public SharpBezierEdgeFigure(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2,
            double sx1, double sy1, double scx1, double scy1, double scx2, double scy2, double sx2, double sy2) {
        super(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
        // The first curve goes to the parent constructor; the second is stored beside it.
        setSecondCurve(sx1, sy1, scx1, scy1, scx2, scy2, sx2, sy2);
    }

    public void setSecondCurve(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        secondCurve = new Point2D[] { new Point2D(x1, y1), new Point2D(cx1, cy1), new Point2D(cx2, cy2), new Point2D(x2, y2) };
    }

    public Point2D[] getSecondCurve() {
        return secondCurve;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Whether the band between the two curves meets the rectangle.
     */
    @Override
    public boolean hits(Rect2D rect) {
        Point2D[] s = secondCurve;
        Path2D.Double band = new Path2D.Double(outline());
        // The second curve is appended from end to start, so the path runs out along the outline
        // and back along the second curve. Passing true joins the outline's last point to the
        // second curve's end.
        band.append(new CubicCurve2D.Double(s[3].x, s[3].y, s[2].x, s[2].y, s[1].x, s[1].y, s[0].x, s[0].y), true);
        // Closing joins the second curve's start back to the outline's start, making one region to
        // test.
        band.closePath();
        return band.intersects(rect);
    }
}
