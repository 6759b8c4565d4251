/*
 * Merges the boxes of notation elements into one Bounds. Each element gives its stored bounds, or
 * a topic's location and size, or the box around an edge's waypoints. Elements that give nothing
 * are skipped.
 */
package app.mindmap.editpart;

import java.awt.geom.Rectangle2D;
import java.util.List;

import net.astah.dd.dc.Bounds;
import net.astah.dd.dc.Point;
import net.astah.dd.di.DiagramElement;
import net.astah.notation.Edge;
import net.astah.notation.mindmap.MMShape;
import net.astah.notation.mindmap.MMTopicShape;

/**
 * The union of the bounds of notation elements.
 */
public class BoundsCalculator {

    /**
     * A shape counts with its bounds, or a topic with its location and size; an edge with its
     * waypoints. Null when nothing counts.
     */
    public Bounds calculate(List<? extends DiagramElement> elements) {
        // Stays null until the first element that gives a box.
        Rectangle2D union = null;
        for (DiagramElement element : elements) {
            Rectangle2D rect = boundsOf(element);
            if (rect != null) {
                if (union == null) {
                    // The first box is used as the union and then grown; boundsOf makes a fresh
                    // rectangle each time, so growing it does not touch the model.
                    union = rect;
                } else {
                    union.add(rect);
                }
            }
        }
        // For a topic at (340, 230) sized 120 by 40 and an edge through (500, 60), the result is
        // (340, 60, 160, 210).
        return union == null ? null : new Bounds(union.getX(), union.getY(), union.getWidth(), union.getHeight());
    }

    private Rectangle2D boundsOf(DiagramElement element) {
        // A shape's stored bounds win over a topic's location and size, even when the element is a
        // topic.
        if (element instanceof MMShape && ((MMShape) element).getBounds() != null) {
            Bounds b = ((MMShape) element).getBounds();
            return new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
        }
        if (element instanceof MMTopicShape) {
            MMTopicShape topic = (MMTopicShape) element;
            // The topic's location must not be null here.
            return new Rectangle2D.Double(topic.getLocation().getX(), topic.getLocation().getY(),
                    topic.getWidth(), topic.getHeight());
        }
        Rectangle2D rect = null;
        if (element instanceof Edge) {
            for (Point p : ((Edge) element).getWaypoints()) {
                if (rect == null) {
                    // The first waypoint gives a zero-size box; for (180, 370) then (620, 60) the
                    // box grows to x 180, y 60, width 440, height 310. An edge with no waypoints
                    // gives null and counts for nothing.
                    rect = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
                } else {
                    rect.add(p.getX(), p.getY());
                }
            }
        }
        return rect;
    }
}
