// Stand-in for a host package (notation): an edge between two diagram elements.
package net.astah.notation;

import org.eclipse.emf.common.util.EList;

import net.astah.dd.dc.Point;
import net.astah.dd.di.DiagramElement;

public interface Edge {
    EList<Point> getWaypoints();

    DiagramElement getSource();

    DiagramElement getTarget();
}
