// Stand-in for a host package (notation.mindmap): a mind-map diagram with its bounds.
package net.astah.notation.mindmap;

import net.astah.dd.dc.Bounds;

public class MMDiagram extends MMDiagramElement {
    private Bounds diagramBounds;

    public Bounds getDiagramBounds() {
        return diagramBounds;
    }

    public void setDiagramBounds(Bounds diagramBounds) {
        Bounds old = this.diagramBounds;
        this.diagramBounds = diagramBounds;
        notifySet(old, diagramBounds);
    }
}
