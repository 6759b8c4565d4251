// Stand-in for a host package (notation.mindmap): the branch from a topic to its child, with two control points.
package net.astah.notation.mindmap;

import net.astah.dd.dc.Point;

public class MMBranchEdge extends MMEdge {
    private Point startControlPoint;
    private Point endControlPoint;

    public MMTopicShape getStartTopic() {
        return (MMTopicShape) getSource();
    }

    public MMTopicShape getEndTopic() {
        return (MMTopicShape) getTarget();
    }

    public Point getStartControlPoint() {
        return startControlPoint;
    }

    public void setStartControlPoint(Point startControlPoint) {
        Point old = this.startControlPoint;
        this.startControlPoint = startControlPoint;
        notifySet(old, startControlPoint);
    }

    public Point getEndControlPoint() {
        return endControlPoint;
    }

    public void setEndControlPoint(Point endControlPoint) {
        Point old = this.endControlPoint;
        this.endControlPoint = endControlPoint;
        notifySet(old, endControlPoint);
    }
}
