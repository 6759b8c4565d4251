/*
 * Copies each model point's x and y into a new figure point in the same order; an empty list gives
 * an empty array.
 */
package app.mindmap.editpart;

import java.util.List;

import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.Point2D;

/**
 * Turns model points into figure points.
 */
public class PointConverter {

    private PointConverter() {
    }

    public static Point2D[] toPoints(List<? extends Point> points) {
        Point2D[] result = new Point2D[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Point2D(points.get(i).getX(), points.get(i).getY());
        }
        return result;
    }
}
