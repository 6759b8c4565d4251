package app.mindmap.editpart;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.astah.golf.geom2D.GeomPoint;
import net.astah.golf.widget.ImageSource;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * A part that keeps the figures of one model element in step with it. Its figures are its
 * children; attaching it listens to the model and runs the first update.
 */
public abstract class GraphicalEditPartBase<E extends EObject, C extends EObject> extends EditPart
        implements ElementProvider {

    /**
     * Tells the host of "selected" and "bounds" changes.
     */
    protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    protected Adapter modelListener;

    public GraphicalEditPartBase(E model) {
        setModel(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E getModel() {
        return (E) super.getModel();
    }

    public Notifier toNotifier() {
        return getModel();
    }

    /**
     * Drops what an earlier attach left, then starts again.
     */
    @Override
    public void attach() {
        dispose();
        onAttach();
    }

    /**
     * Listens to the model, so that each of its changes updates the part, then runs the first
     * update.
     */
    protected void onAttach() {
        modelListener = new AdapterImpl() {
            @Override
            public void notifyChanged(Notification msg) {
                if (msg.getEventType() != Notification.REMOVING_ADAPTER) {
                    GraphicalEditPartBase.this.notifyChanged((Notifier) msg.getNotifier(), msg.getFeature());
                }
            }
        };
        getModel().eAdapters().add(modelListener);
        update();
    }

    protected void dispose() {
        if (modelListener != null) {
            getModel().eAdapters().remove(modelListener);
            modelListener = null;
        }
    }

    protected void update() {
    }

    protected void afterUpdate() {
    }

    public void notifyChanged(Notifier notifier, Object feature) {
        update();
    }

    protected List<? extends C> getChildElements() {
        return Collections.emptyList();
    }

    /**
     * Ten apart by the element's place among the parent part's child elements, earlier ones
     * deeper; without such a place the part keeps its own depth.
     */
    @Override
    public int getDepth() {
        if (getParent() instanceof GraphicalEditPartBase) {
            List<?> siblings = ((GraphicalEditPartBase<?, ?>) getParent()).getChildElements();
            int index = siblings.indexOf(getModel());
            if (index >= 0) {
                return 10 * (siblings.size() - index);
            }
        }
        return super.getDepth();
    }

    /**
     * Takes the selection of one of the part's figures.
     */
    public void syncSelection(SelectableFigure figure) {
        setSelected(figure.isSelected());
    }

    protected void fireSelectionChanged(boolean selected) {
        changeSupport.firePropertyChange("selected", !selected, selected);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    protected void addFigure(EditPart figure) {
        if (!getChildren().contains(figure)) {
            addChild(figure, false);
        }
    }

    protected void removeFigure(EditPart figure) {
        if (figure != null && getChildren().remove(figure)) {
            figure.setParent(null);
        }
    }

    public List<SelectableFigure> getFigures() {
        List<SelectableFigure> figures = new ArrayList<SelectableFigure>();
        for (EditPart child : getChildren()) {
            if (child instanceof SelectableFigure) {
                figures.add((SelectableFigure) child);
            }
        }
        return figures;
    }

    /**
     * A control hands its selection to this part.
     */
    protected void addControl(SelectableFigure figure) {
        figure.setController(this);
    }

    protected void addButton(ButtonNode button) {
        if (button != null) {
            addFigure(button);
        }
    }

    protected void removeButton(ButtonNode button) {
        removeFigure(button);
    }

    /**
     * Sizes the button to its icon.
     */
    protected void refreshButton(ButtonNode button) {
        ImageSource icon = button.getIcon().getImageSource();
        button.setWidth(icon.getImageWidth());
        button.setHeight(icon.getImageHeight());
    }

    protected void setButtonDepth(int depth) {
        for (EditPart child : getChildren()) {
            if (child instanceof ButtonNode) {
                child.setDepth(depth);
            }
        }
    }

    /**
     * Raises x and y to at least the given minimums.
     */
    protected void clampPoint(GeomPoint point, double minX, double minY) {
        point.x = Math.max(point.x, minX);
        point.y = Math.max(point.y, minY);
    }
}
