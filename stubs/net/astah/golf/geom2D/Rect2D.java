// Stand-in for a host package (golf.geom2D): a plain rectangle on java.awt.geom.
package net.astah.golf.geom2D;

public class Rect2D extends java.awt.geom.Rectangle2D.Double {
    private static final long serialVersionUID = 1L;

    public Rect2D() {
    }

    public Rect2D(double x, double y, double w, double h) {
        super(x, y, w, h);
    }
}
