/*
 * Draws a link between two topics as a Bezier line, with an optional label and an optional
 * arrowhead at either end. onAttach builds all four figures through rebuildFigures. Each
 * updatePoints call then drops or rebuilds the line and each arrow, based on whether both topics
 * are displayed and what the arrow style asks for. It also updates the label and reshapes the line
 * and arrows. The label is anchored to the line, so ensureLabel needs the line first, and
 * ensureLine reconnects an existing label when it builds a new line.
 */
package app.mindmap.editpart;

import java.awt.Font;
import java.util.Collections;
import java.util.List;

import net.astah.dd.dc.Bounds;
import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2D;
import net.astah.jomt.jutil.FigureFactory;
import net.astah.notation.mindmap.MMLabel;
import net.astah.notation.mindmap.MMLinkEdge;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * Represents a Link-Edge of the Mind Map Diagram.
 * 
 * 
 */
public class LinkEditPart extends EdgeViewBase<MMLinkEdge> {

    protected LabelFigure labelFigure;

    private BezierEdgeFigure lineFigure;

    private ArrowFigure startArrow;

    private ArrowFigure endArrow;

    private static final byte lineLayer = 2;
    private static final byte startLayer = 2;
    private static final byte endLayer = 2;
    private static final byte lineWeight  = 7;
    private static final byte labelLayer = 8;

    public LinkEditPart(MMLinkEdge model) {
        super(model);
    }

    @Override
    protected void onAttach() {
        rebuildFigures();
        super.onAttach();
    }

    @Override
    public void setHighlighted(boolean value) {
        // Highlighting only sets the selected flag on each figure that exists; the base
        // implementation is not called.
        if (lineFigure != null) {
            lineFigure.setSelected(value);
        }
        if (startArrow != null) {
            startArrow.setSelected(value);
        }
        if (endArrow != null) {
            endArrow.setSelected(value);
        }
        if (labelFigure != null) {
            labelFigure.setSelected(value);
        }
    }

    @Override
    protected void updatePoints(List<Point> points) {
        super.updatePoints(points);
        MMLinkEdge edge = getModel();
        // The line exists only while both topics are displayed; otherwise it is removed, and a
        // later pass through ensureLine builds it again.
        if(lineFigure != null && !isAttachedToNodes()) {
            // destroy Figure
            removeFigure(lineFigure);
            lineFigure = null;
        } else if (isAttachedToNodes()) {
            // create Figure
            ensureLine();
        }
        // The arrow checks also require both topics to be displayed, so detached links lose their
        // arrows together with the line.
        if (startArrow != null && !hasStartArrow()) {
            // destroy Figure
            removeFigure(startArrow);
            startArrow = null;
        } else if (hasStartArrow()) {
            // create Figure
            ensureStartArrow();
        }
        if (endArrow != null && !hasEndArrow()) {
            // destroy Figure
            removeFigure(endArrow);
            endArrow = null;
        } else if (hasEndArrow()) {
            // create Figure
            ensureEndArrow();
        }
        // The label is hidden rather than removed when it should not show.
        applyLabel(labelFigure, LabelUtil.getLabel(edge));
        applyDepth();
        // The line is shaped from the points passed in, while the arrows take their positions from
        // getPoints.
        updateLineFigure(points);
        updateStartArrow();
        updateEndArrow();
        refreshHandles();
        applyStyle();
        applyZOrder();
    }

    private void drawArrow(ArrowFigure figure, Point2D start, Point2D end) {
        // Example: start (0,0) and end (20,0) give length 20, scaled to 2, so r1 is 10 and r2 is
        // 0. The points are then (0,0), (10,-5), (10,5) and (0,0): the tip sits at start, with a
        // head 10 long and a base 10 wide. If start and end coincide, the length is 0 and the
        // division yields NaN coordinates.
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double length = Math.sqrt(dx * dx + dy * dy);
        // scale the direction so that the head is 10 units long
        length /= 10.0;
        double r1 = dx / length;
        double r2 = dy / length;
        
        // b sets the half-width of the base as a fraction of the head length: 0.5 × 10 = 5.
        double b = 0.5;
        
        Point2D[] arrowPoints = new Point2D[]{
                
                new Point2D(start.x, start.y),//the arrow end point
                new Point2D(start.x + r1 + b * r2, start.y + r2 - b * r1),
                new Point2D(start.x + r1 - b * r2, start.y + r2 + b * r1),
                // Draw line to starting point to close the arrow.
                new Point2D(start.x, start.y)
        };
        figure.setPoints(arrowPoints);
    }

    private void updateStartArrow() {
        if (startArrow == null) {
            return;
        }
        EList ptList = getPoints();
        // The start arrow sits on point 3 pointing toward point 2, and the end arrow sits on
        // point 0 toward point 1, of the four points that getPoints answers.
        drawArrow(startArrow,
                new Point2D(((Point) ptList.get(3)).getX(),
                        ((Point) ptList.get(3)).getY()),
                new Point2D(((Point) ptList.get(2)).getX(),
                        ((Point) ptList.get(2)).getY()));
    }

    private void updateEndArrow() {
        if (endArrow == null) {
            return;
        }
        EList ptList = getPoints();
        drawArrow(endArrow,
                new Point2D(((Point) ptList.get(0)).getX(),
                        ((Point) ptList.get(0)).getY()),
                new Point2D(((Point) ptList.get(1)).getX(),
                        ((Point) ptList.get(1)).getY()));
    }

    private void updateLineFigure(List<Point> points) {
        MMLinkEdge edge = getModel();
        // "line" maps to dash 0, "dash2" to 2, and any other value to 1.
        int dash;
        String ds = ShapeProperties.getLineStyle(edge);
        if (ds.equals("line")) {
            dash = 0;
        } else if (ds.equals("dash2")) {
            dash = 2;
        } else {
            dash = 1;
        }
        if (lineFigure != null) {
            lineFigure.setDashStyle((byte) dash);
            lineFigure.setLineWidth(ShapeProperties.getLineWidth(edge));
            // Dash style and width are applied even with fewer than four points; in that case the
            // curve keeps its previous shape.
            if(points.size() < 4){
                return;
            }
            lineFigure.setCurve(
                    points.get(0).getX(), points.get(0).getY(),
                    points.get(1).getX(), points.get(1).getY(),
                    points.get(2).getX(), points.get(2).getY(),
                    points.get(3).getX(), points.get(3).getY());

        }
    }

    
    /**
     * Answers the model's own waypoint list when it holds at least four points. Otherwise it
     * answers a new list built by computePoints with a fresh BoundsCalculator.
     */
    public EList<Point> getPoints() {
        EList<Point> points = getModel().getWaypoints();
        if(points.size() < 4) {
            points = new BasicEList<Point>(computePoints(
                    getModel(), new BoundsCalculator()));
        }
        return points;
    }

    public void applyStyle() {
        MMLinkEdge edge = getModel();
        AlphaColor color = ShapeProperties.getLineColor(edge);
        if (lineFigure != null) {
            lineFigure.setLineColor(color);
            lineFigure.setLineWeight(lineWeight);
            // Draw mode, priority and select priority all take the value 2 from lineLayer.
            lineFigure.setDrawMode(lineLayer);
            lineFigure.setPriority(lineLayer);
            lineFigure.setSelectPriority(lineLayer);
        }
        if (labelFigure != null) {
            labelFigure.setPriority((byte) 2);
            labelFigure.setSelectPriority((byte) 2);
        }

        applyArrowStyle(startArrow, color);
        applyArrowStyle(endArrow, color);
    }

    private void applyArrowStyle(ArrowFigure arrow, AlphaColor color) {
        if (arrow == null) {
            return;
        }
        arrow.setLineColor(color);
        arrow.setFillColor(color);
        arrow.setLineWeight(lineWeight);
        // Both arrows use startLayer for their priorities.
        arrow.setPriority(startLayer);
        arrow.setSelectPriority(startLayer);
    }

    public void applyZOrder() {
        if (labelFigure != null) {
            // The label goes on layer 1; the line and both arrows go on layer 3.
            labelFigure.setLayer((byte) 1);
        }
        if (lineFigure != null) {
            lineFigure.setLayer((byte) 3);
        }
        if (startArrow != null) {
            startArrow.setLayer((byte) 3);
        }
        if (endArrow != null) {
            endArrow.setLayer((byte) 3);
        }
    }

    public void applyDepth() {
        // Example: a depth of 10 puts the line at 9, the arrows at 10 and the label at 7.
        int depth = getDepth();
        if (lineFigure != null) {
            lineFigure.setDepth(depth - 1);
        }
        if (startArrow != null) {
            startArrow.setDepth(depth);
        }
        if (endArrow != null) {
            endArrow.setDepth(depth);
        }
        if (labelFigure != null) {
            labelFigure.setDepth(depth - 3);
        }
    }

    /**
     * The line must come before the label, because ensureLabel anchors to it and sets its
     * decorator. Both arrows are created whatever the arrow style says; the next updatePoints
     * removes any arrow that is not wanted.
     */
    protected void rebuildFigures() {
        ensureLine();
        ensureLabel();
        ensureStartArrow();
        ensureEndArrow();
        applyStyle();
        applyZOrder();
        applyDepth();
    }

    private void ensureLabel() {
        if(labelFigure == null) {
            MMLabel lbl = LabelUtil.getLabel(getModel());
            labelFigure = FigureFactory.getInstance().createLabelFigure();
            labelFigure.setFlags(0x40 | 4 | 0x40000000);
            labelFigure.setRotation(0f);
            labelFigure.setModel(lbl);
            labelFigure.setEditable(true);
            labelFigure.setLayer((byte) 1);
            // This needs lineFigure to exist already, since the label's text box becomes the
            // line's decorator.
            labelFigure.setAnchor(lineFigure);
            lineFigure.setDecorator(labelFigure.textBox);
            addFigure(labelFigure);
        }
    }

    private void ensureStartArrow() {
        if (startArrow == null) {
            startArrow = createArrow();
            addFigure(startArrow);
        }
    }

    private void ensureEndArrow() {
        if (endArrow == null) {
            endArrow = createArrow();
            addFigure(endArrow);
        }
    }

    /**
     * Arrows share the edge's model and controller but cannot be selected themselves.
     */
    private ArrowFigure createArrow() {
        ArrowFigure figure = new ArrowFigure();
        figure.setFilled(true);
        figure.setMargin(5);
        figure.setDashStyle((byte) 0);
        figure.setModel(getModel());
        figure.setFlags(1 | 8);
        figure.setController(this);
        figure.setSelectable(false);

        return figure;
    }

    private boolean hasStartArrow() {
        if(!isAttachedToNodes()) {
            return false;
        }
        final MMLinkEdge edge = getModel();
        String as = ShapeProperties.getArrowStyle(edge);
        // "botharrow" enables both ends; any other value enables neither.
        if("startarrow".equals(as) || "botharrow".equals(as)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasEndArrow() {
        if(!isAttachedToNodes()) {
            return false;
        }
        final MMLinkEdge edge = getModel();
        String as = ShapeProperties.getArrowStyle(edge);
        if("endarrow".equals(as) || "botharrow".equals(as)) {
            return true;
        } else {
            return false;
        }
    }

    private void ensureLine() {
        MMLinkEdge edge = getModel();
        if (lineFigure == null) {
            lineFigure = new BezierEdgeFigure(true);
            lineFigure.setMargin(5);
            lineFigure.setModel(edge);
        	lineFigure.setLineKind((byte) 8);
            lineFigure.setFlags(1 | 8);

            addFigure(lineFigure);
            lineFigure.setAnchor(lineFigure);
            lineFigure.setController(this);
            // A line built again after its topics were detached takes the existing label.
            if (labelFigure != null) {
                // The existing label is anchored to the new line and its text box becomes the new
                // line's decorator.
                labelFigure.setAnchor(lineFigure);
                lineFigure.setDecorator(labelFigure.textBox);
            }
        }
    }

    private boolean isAttachedToNodes() {
        MMLinkEdge edge = getModel();
        // A link counts as attached only when both topics exist and both are displayed.
        if(edge.getSourceTopic() == null || edge.getTargetTopic() == null) {
            return false;
        }
        if(edge.getSourceTopic().isDisplayed() && edge.getTargetTopic().isDisplayed()) {
            return true;
        }
        return false;
    }

    protected void applyLabel(LabelFigure figure, MMLabel model) {
        if (figure == null || model == null) {
            return;
        }
        // The label is hidden and disabled when it is invisible in the model, when its text is
        // null or empty, or when the topics are not both displayed. Otherwise text, font,
        // background and bounds are copied from the model.
        if (model == null || !model.isVisible() || model.getText() == null
                || model.getText().isEmpty() || !isAttachedToNodes()) {
            figure.setVisible(false);
            figure.setEnabled(false);
            return;
        }
        figure.setVisible(true);
        figure.setEnabled(true);
        figure.setText(model.getText());
        figure.setEditText(model.getText());
        figure.setFont(LabelUtil.getFont(model));
        figure.setBackground(ShapeProperties.getBackgroundColor(model));
        Bounds bounds = model.getBounds();
        figure.setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public List<ElementProvider> getSelfList() {
        return Collections.singletonList(this);
    }

    public EditPart createHandle() {
        // The handle copies the line's current four curve points and width, so lineFigure must
        // exist when this is called.
        Point2D[] points = lineFigure.getCurvePoints();
        BezierEdgeFigure figure = new BezierEdgeFigure(points[0].x,
                points[0].y, points[1].x, points[1].y, points[2].x,
                points[2].y, points[3].x, points[3].y);
        figure.setPriority((byte) 3);
        figure.setDrawMode((byte) 0);
        figure.setLineWidth(lineFigure.getLineWidth());
        return figure;
    }

    protected FigureDecorator fillLabelBounds(Rect2D labelBounds) {
        // Fills labelBounds in place and returns the text box; when there is no label or no text
        // box, labelBounds is left untouched.
        if (labelFigure == null || labelFigure.textBox == null) {
            return null; //no label, no rectangle.
        }
        
        labelBounds.x = labelFigure.textBox.getX();
        labelBounds.y = labelFigure.textBox.getY();
        labelBounds.width = labelFigure.textBox.getWidth();
        labelBounds.height = labelFigure.textBox.getHeight();
        return labelFigure.textBox;
    }

    /*
     * Apply selection to visible figures
     */
    public void highlightVisibleHandles() {
        // Only visible figures are selected, so a hidden label or a removed arrow stays
        // unselected.
        for (EditPart child : getFigures()) {
            if (child.isVisible()) {
                child.setSelected(true);
            }
        }
    }

    protected Point2D computeLabelPosition(Point2D labelPosition,
            int preferredWidth, Point2D lineMiddlePoint) {

        MMLinkEdge edge = getModel();
        Font font = LabelUtil.getFont(LabelUtil.getLabel(edge));
        
        // The position is adjusted in place using the width and height of "m" in the label's font,
        // and the same object is returned.
        adjustLabelPosition(labelPosition,
                FontMetricsUtil.stringWidth(font, "m"),
                FontMetricsUtil.stringHeight(font, "m"));
        
        return labelPosition;
    }
}
