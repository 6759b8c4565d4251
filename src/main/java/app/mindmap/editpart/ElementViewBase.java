package app.mindmap.editpart;

import java.util.ArrayList;
import java.util.List;

import net.astah.dd.dc.Bounds;
import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.Point2D;
import net.astah.notation.Edge;

import org.eclipse.emf.ecore.EObject;

/**
 * A part that draws an edge between two elements; selection shows as a highlight with a handle.
 */
public abstract class ElementViewBase<E extends EObject, C extends EObject> extends GraphicalEditPartBase<E, C> {

    /**
     * Builds the handle figure of a highlighted edge.
     */
    public interface HandleCreator {
        EditPart createHandle();
    }

    private boolean highlighted;

    private EditPart handle;

    public ElementViewBase(E model) {
        super(model);
    }

    /**
     * Also listens to the edge's child elements (its labels), which have no part of their own.
     */
    @Override
    protected void onAttach() {
        super.onAttach();
        for (C child : getChildElements()) {
            child.eAdapters().add(modelListener);
        }
    }

    @Override
    protected void dispose() {
        if (modelListener != null) {
            for (C child : getChildElements()) {
                child.eAdapters().remove(modelListener);
            }
        }
        super.dispose();
    }

    @Override
    protected void update() {
        super.update();
        updatePoints(computePoints((Edge) getModel(), new BoundsCalculator()));
    }

    protected void updatePoints(List<Point> points) {
    }

    /**
     * The edge's waypoints when it has at least four; otherwise a cubic path from the centre of
     * the source to the centre of the target, its controls at a third and two thirds.
     */
    protected List<Point> computePoints(Edge edge, BoundsCalculator calculator) {
        List<Point> waypoints = edge.getWaypoints();
        if (waypoints.size() >= 4) {
            return waypoints;
        }
        Bounds source = calculator.calculate(List.of(edge.getSource()));
        Bounds target = calculator.calculate(List.of(edge.getTarget()));
        double x1 = source.getX() + source.getWidth() / 2;
        double y1 = source.getY() + source.getHeight() / 2;
        double x2 = target.getX() + target.getWidth() / 2;
        double y2 = target.getY() + target.getHeight() / 2;
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i <= 3; i++) {
            points.add(new Point(x1 + (x2 - x1) * i / 3, y1 + (y2 - y1) * i / 3));
        }
        return points;
    }

    /**
     * Selection shows as the highlight and the handle.
     */
    @Override
    public void setSelected(boolean selected) {
        if (isSelected() == selected) {
            return;
        }
        super.setSelected(selected);
        setHighlighted(selected);
        refreshHandles();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlightEnabled() {
        return isSelectable();
    }

    public void setHandlesHighlighted(boolean value) {
        if (value && handle == null) {
            refreshHandles();
        }
        if (handle != null) {
            handle.setVisible(value);
        }
    }

    /**
     * Builds the handle anew while the part is selected or highlighted and shows a figure, and
     * drops it otherwise.
     */
    public void refreshHandles() {
        removeFigure(handle);
        boolean shown = getFigures().stream().anyMatch(EditPart::isVisible);
        handle = (isSelected() || isHighlighted()) && shown ? createEdgeHandle().createHandle() : null;
        if (handle != null) {
            addFigure(handle);
        }
    }

    public abstract HandleCreator createEdgeHandle();

    public abstract EditPart createHandle();

    protected void decorateFigure(FigureDecorator decorator) {
    }

    public EditPart getAttachment() {
        return this;
    }

    /**
     * Leaves the figure's visibility alone: updatePoints sets it.
     */
    protected void attachFigure(SelectableFigure figure, boolean visible) {
        addFigure(figure);
        if (figure instanceof FigureDecorator) {
            decorateFigure((FigureDecorator) figure);
        }
    }

    protected void registerFigure(SelectableFigure figure) {
        addControl(figure);
    }

    protected void applyLayer(byte layer) {
        for (SelectableFigure figure : getFigures()) {
            figure.setLayer(layer);
        }
    }

    /**
     * Moves the position one character right and one line up, off the line's middle.
     */
    protected void adjustLabelPosition(Point2D position, int charWidth, int charHeight) {
        position.x += charWidth;
        position.y -= charHeight;
    }
}
