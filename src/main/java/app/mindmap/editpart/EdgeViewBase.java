/*
 * Common base for mind-map edge parts. It supplies the edge's children as child elements and a
 * handle creator bound to the edge, and it refuses both dragging and holding figures.
 */
package app.mindmap.editpart;

import java.util.Collections;
import java.util.List;

import net.astah.notation.Edge;
import net.astah.notation.mindmap.MMDiagramElement;
import net.astah.notation.mindmap.MMEdge;

/**
 * EdgeViewBase.
 */
public abstract class EdgeViewBase<E extends MMEdge>
          extends ElementViewBase<E, MMDiagramElement>
          implements DiagramElementHolder {

    public EdgeViewBase(E model) {
        super(model);
    }

    @SuppressWarnings("unchecked")
    protected List<? extends MMDiagramElement> getChildElements() {
        MMEdge edge = getModel();
        if (edge != null) {
            return edge.getChildren();
        }
        // With no model there are no children, and an empty list is returned.
        return Collections.emptyList();
    }

    public ElementViewBase.HandleCreator createEdgeHandle() {
        // The cast to Edge relies on the model being an Edge.
        return new EdgeHandleCreator((Edge) getModel(), this);
    }

    protected boolean acceptsFigure(EditPart holder) {
        return false;
    }

    protected boolean isDraggable() {
        return false;
    }

    @Override
    public MMDiagramElement getDiagramElement() {
        return super.getModel();
    }

}
