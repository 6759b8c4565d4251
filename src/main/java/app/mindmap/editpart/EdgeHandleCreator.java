package app.mindmap.editpart;

import net.astah.notation.Edge;

/**
 * Builds the handle of an edge through its part; the handle's model is the edge.
 */
public class EdgeHandleCreator implements ElementViewBase.HandleCreator {

    private final Edge edge;

    private final ElementViewBase<?, ?> part;

    public EdgeHandleCreator(Edge edge, ElementViewBase<?, ?> part) {
        this.edge = edge;
        this.part = part;
    }

    public EditPart createHandle() {
        EditPart handle = part.createHandle();
        handle.setModel(edge);
        return handle;
    }
}
