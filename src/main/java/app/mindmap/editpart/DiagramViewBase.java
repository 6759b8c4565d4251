package app.mindmap.editpart;

import net.astah.dd.dc.Bounds;
import net.astah.golf.geom2D.Rect2D;
import net.astah.golf.widget.ComponentHolder;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The root part: the diagram itself, which tells the host its extent.
 */
public abstract class DiagramViewBase<E extends EObject, C extends EObject> extends GraphicalEditPartBase<E, C> {

    protected Rect2D diagramBounds = DiagramEditPart.defaultBounds();

    private TransactionalEditingDomain editingDomain;

    public DiagramViewBase(E model) {
        super(model);
    }

    /**
     * Fills the target, or a new rectangle, from the bounds; no bounds give the default ones.
     */
    protected Rect2D toRect(Rect2D target, Bounds bounds) {
        Rect2D rect = target != null ? target : new Rect2D();
        if (bounds == null) {
            rect.setRect(DiagramEditPart.defaultBounds());
        } else {
            rect.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        }
        return rect;
    }

    /**
     * Tells the host the diagram's extent.
     */
    protected void refreshBounds() {
        changeSupport.firePropertyChange("bounds", null, diagramBounds);
    }

    public TransactionalEditingDomain getEditingDomain() {
        return editingDomain;
    }

    public void setEditingDomain(TransactionalEditingDomain editingDomain) {
        this.editingDomain = editingDomain;
    }

    /**
     * Starts the root part, which has no parent to start it.
     */
    public void initialize(CanvasSource canvas, ComponentHolder holder) {
        attach();
    }
}
