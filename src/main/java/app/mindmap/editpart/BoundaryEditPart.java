/*
 * Draws the outline around a mind-map topic as one of three figure kinds, chosen by the shape's
 * style type, and keeps that figure in step with the model. Both onAttach and update call
 * ensureFigure first, which discards a figure that no longer applies and builds a new one when one
 * is needed. Update then sets depth, style and layer, and last the outline points. Every apply
 * step returns quietly while no figure exists, so an unknown style type, or a hidden or dragged
 * owner topic, leaves nothing drawn.
 */
package app.mindmap.editpart;

import net.astah.notation.mindmap.MMBoundaryShape;
import net.astah.notation.mindmap.MMTopicShape;

/**
 * BoundaryEditPart is responsible for creating {@link BoundaryFigure} which is the
 * Boundary figure in the Mind Map Diagram.
 */
public class BoundaryEditPart extends MindMapShapePart<MMBoundaryShape> {

    private static final byte lineWeight = 7;

    /**
     * The specific boundary figure. It can be cloud, rounded line, straight line.
     */
    private BoundaryFigure figure;

    /**
     * Create a BoundaryEditPart.
     * 
     * @param model the boundary model
     */
    public BoundaryEditPart(MMBoundaryShape model) {
        super(model);
    }

    @Override
    protected void onAttach() {
        ensureFigure();
        super.onAttach();
    }

    @Override
    protected void update() {
        // ensureFigure must run before the apply steps, since each of them does nothing while
        // figure is null.
        ensureFigure();
        super.update();
        applyDepth();
        applyStyle();
        applyZOrder();
        refreshShape();
    }

    public void applyStyle() {
        if (figure == null) {
            return;
        }

        MMBoundaryShape shape = getBoundaryShape();
        // Line weight, fill and line colour are set again on every update, so model changes show
        // without rebuilding the figure.
        figure.setLineWeight(lineWeight);
        figure.setFillColor(ShapeProperties.getFillColor(shape));
        figure.setLineColor(ShapeProperties.getLineColor(shape));
        // The figure is filled only when a fill style is set, which overrides the setFilled(true)
        // made when the figure was created.
        figure.setFilled(ShapeProperties.getFillStyle(shape) != null);
    }

    public void applyDepth() {
        if (figure == null) {
            return;
        }
        figure.setDepth(getDepth());
    }

    public void applyZOrder() {
        if (figure != null) {
            figure.setLayer((byte) 2);
        }
    }

    private void refreshShape() {
        if (figure == null) {
            return;
        }
        if (isFigureApplicable()) {
            figure.setVisible(true);
            figure.setLineWidth(ShapeProperties.getLineWidth(getBoundaryShape()));
            // The model's outline points are converted and pushed on each refresh, so the figure
            // follows the topic's current outline.
            figure.setPoints(PointConverter.toPoints(getBoundaryShape().getOutlinePoints()));
        } else {
            figure.setVisible(false);
        }
    }

    private void ensureFigure() {
        // destroy figure when it no longer applies
        if (figure != null && !isFigureApplicable()) {
            removeFigure(figure);
            figure = null;
        }
        // When the style type matches none of the three known values, this returns with figure
        // still null, so the next attach or update tries again.
        if (figure == null && isFigureApplicable()) {
            String type = ShapeProperties.getStyleType(getBoundaryShape());
            // create respective boundary figure 
            if (type.equals("cloud")) {
                figure = new CloudBoundaryFigure();
            } else if (type.equals("straightLine")) {
                figure = new StraightLineBoundaryFigure();
            } else if (type.equals("roundedLine")) {
                figure = new RoundedLineBoundaryFigure();
            } else {
                return;
            }
            figure.setFilled(true);
            figure.setPickable(true);
            figure.setModel(getModel());
            figure.setFlags(1);
            addFigure(figure);
            // The figure anchors to itself, and this part becomes its controller.
            figure.setAnchor(figure);
            figure.setController(this);
        }
    }

    private MMBoundaryShape getBoundaryShape() {
        return getModel();
    }

    private MMTopicShape getTopicShape() {
        return getBoundaryShape().getOwnerTopic();
    }

    /**
     * Tests run from the owner topic down to the boundary itself. The type test only fails when an
     * existing figure's class disagrees with the current style type, so with figure null the
     * result rests on topic and visibility alone. Example: the figure is a CloudBoundaryFigure and
     * the style becomes "roundedLine"; this returns false, ensureFigure removes the figure, then
     * calls this again with figure null, gets true and builds a RoundedLineBoundaryFigure in the
     * same call.
     */
    private boolean isFigureApplicable() {
        MMTopicShape topic = getTopicShape();
        if (topic == null) {
            // must be attached to a topic
            return false;
        }
        if (topic.isDragging()) {
            return false;
        }
        if (!topic.isDisplayed()) {
            return false;
        }
        if (!getBoundaryShape().isVisible()) {
            return false;
        }
        String type = ShapeProperties.getStyleType(getBoundaryShape());
        // discards figure for respective boundary type
        if (figure instanceof CloudBoundaryFigure && !"cloud".equals(type)
                || figure instanceof StraightLineBoundaryFigure
                && !"straightLine".equals(type)
                || figure instanceof RoundedLineBoundaryFigure
                && !"roundedLine".equals(type)) {
            return false;
        }
        return true;
    }
}
