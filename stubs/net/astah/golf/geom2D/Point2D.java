// Stand-in for a host package (golf.geom2D): a plain point on java.awt.geom.
package net.astah.golf.geom2D;

public class Point2D extends java.awt.geom.Point2D.Double {
    private static final long serialVersionUID = 1L;

    public Point2D() {
    }

    public Point2D(double x, double y) {
        super(x, y);
    }
}
