// Stand-in for a host package (golf.geom2D): a plain rectangle on java.awt.geom.
package net.astah.golf.geom2D;

public class GeomRect extends Rect2D {
    private static final long serialVersionUID = 1L;

    public GeomRect() {
    }

    public GeomRect(double x, double y, double w, double h) {
        super(x, y, w, h);
    }
}
