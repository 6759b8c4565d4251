// Stand-in for a host package (golf.geom2D): a plain point on java.awt.geom.
package net.astah.golf.geom2D;

public class GeomPoint extends Point2D {
    private static final long serialVersionUID = 1L;

    public GeomPoint() {
    }

    public GeomPoint(double x, double y) {
        super(x, y);
    }
}
