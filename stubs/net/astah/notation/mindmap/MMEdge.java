// Stand-in for a host package (notation.mindmap): an edge with waypoints, source and target.
package net.astah.notation.mindmap;

import org.eclipse.emf.common.util.EList;

import net.astah.dd.dc.Point;
import net.astah.dd.di.DiagramElement;
import net.astah.notation.Edge;

public abstract class MMEdge extends MMDiagramElement implements Edge {
    private final EList<Point> waypoints = notifyingList();
    private DiagramElement source;
    private DiagramElement target;

    @Override
    public EList<Point> getWaypoints() {
        return waypoints;
    }

    @Override
    public DiagramElement getSource() {
        return source;
    }

    public void setSource(DiagramElement source) {
        DiagramElement old = this.source;
        this.source = source;
        notifySet(old, source);
    }

    @Override
    public DiagramElement getTarget() {
        return target;
    }

    public void setTarget(DiagramElement target) {
        DiagramElement old = this.target;
        this.target = target;
        notifySet(old, target);
    }
}
