/*
 * Draws a branch edge between mind-map topics as one of three figures, chosen by the edge's style
 * type: a straight line, a Bezier curve, or a filled band between two Bezier curves.
 * rebuildFigures creates all three once, from the first two waypoints and the edge's two control
 * points, swaps the chosen one in as currentFigure and styles it; onAttach and update both call
 * it. updatePoints reshapes the chosen figure from fresh connector points, building the figures
 * first if none is current, and hides it while the end topic is hidden. Each path returns early
 * without a target or with fewer than two points; applyStyle, applyZOrder, applyDepth and
 * updateEndpointStyles use the figures without null checks.
 */
package app.mindmap.editpart;

import java.awt.BasicStroke;
import java.util.List;

import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2D;
import net.astah.notation.Edge;
import net.astah.notation.mindmap.MMBranchEdge;
import net.astah.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;

/**
 * BranchEdgeEditPart.
 * 
 *  <p>
 * You can create linear, Bezier or sharp Bezier edge of Mind Map
 *  Diagram.
 * </p>
 */
public class BranchEdgeEditPart extends EdgeViewBase<MMBranchEdge> {

    /**
     * The current figure that is shown in the canvas.
     */
    private LinearEdgeFigure currentFigure;
 
    /**
     * The bezier figure.
     */
    private BezierEdgeFigure bezierFigure;

    /**
     * The linear figure.
     */
    private LinearEdgeFigure linearFigure;
    /**
     * The sharp Bezier figure.
     */
    private SharpBezierEdgeFigure sharpFigure;

    private static final byte lineLayer = 2;
    private static final byte labelLayer = 2;
    private static final byte lineWeight = 7;

    /**
     * Create a BranchEdgeEditPart.
     * 
     * @param model the branch edge model
     */
    public BranchEdgeEditPart(MMBranchEdge model) {
        super(model);
    }

    @Override
    protected void update() {
        super.update();
        MMBranchEdge edge = getModel();
        if (edge.getStartTopic() == null) {
            return;
        }
        if (edge.getTarget() == null) {
            return;
        }
        // At least two waypoints are needed because the figures take the first two as the ends of
        // the curve.
        EList list = edge.getWaypoints();
        if (edge.getTarget() == null
                || list.isEmpty()
                || list.size() < 2) {

            return;
        }
        // Depth is set on the figure that is current before rebuildFigures runs, and
        // rebuildFigures sets no depth, so a figure swapped in by the rebuild keeps whatever depth
        // it had.
        applyDepth();
        rebuildFigures();
        // Endpoint styles go to linearFigure only, whichever figure is current.
        updateEndpointStyles();
    }

    /**
     * Update line figure with the given connector points.
     * 
     * @param points the connector points
     */
    @Override
    protected void updatePoints(List<Point> points) {
        super.updatePoints(points);
        MMBranchEdge edge = getModel();
        MMTopicShape startTopic = edge.getStartTopic();
        if (startTopic == null) {
            return;
        }
        if (edge.getTarget() == null) {
            return;
        }
        if (edge.getTarget() == null
                || points.isEmpty()
                || points.size() < 2) {

            return;
        }
        // Only the first two converted points are used below; any further points are ignored.
        Point2D[] waypoints = PointConverter.toPoints(points);
        // Cubic Bezier order: start point, start control point, end control point, end point.
        Point2D[] pointList = new Point2D[4];
        
        // Draw line figure
        if (currentFigure == null) {
            // Attached with fewer than two waypoints: the figures are built now.
            rebuildFigures();
        }
        // The old figure is removed, and its selection is copied into the highlight state, before
        // currentFigure is reassigned, so the selection survives a change of figure.
        removeFigure(currentFigure);
        syncSelection(currentFigure);

        // If the style type matches none of these branches, currentFigure stays the figure just
        // removed and is attached again unchanged.
        if (ShapeProperties.getStyleType(edge).equals("linear")) {//draw linear figure
            linearFigure.setPoints(waypoints);
            currentFigure = linearFigure;
            // Width here comes from the start topic, while rebuildFigures sets it from the edge.
            linearFigure.setLineWidth(ShapeProperties.getLineWidth(startTopic));
        } else if (ShapeProperties.getStyleType(edge).equals("bezier")) { //draw bezier figure
            pointList[0] = waypoints[0];
            pointList[1] = new Point2D(edge.getStartControlPoint().getX(), edge.getStartControlPoint().getY());
            pointList[2] = new Point2D(edge.getEndControlPoint().getX(), edge.getEndControlPoint().getY());
            pointList[3] = waypoints[1];

            bezierFigure.setCurve(pointList[0].x, pointList[0].y, pointList[1].x, pointList[1].y, pointList[2].x, pointList[2].y,
                    pointList[3].x, pointList[3].y);
            currentFigure = bezierFigure;
            bezierFigure.setLineWidth(ShapeProperties.getLineWidth(startTopic));

        } else if (ShapeProperties.getStyleType(edge).equals("sharpBezier") || ShapeProperties.getStyleType(edge).equals("sharpLinear")) {
            // w is the edge's own width and offset is half the start topic's width. For example, a
            // topic width of 6 gives an offset of 3, so at the end point the two curves lie 6
            // apart, while at the start they lie w apart.
            int w = ShapeProperties.getLineWidth(edge);
            int d = ShapeProperties.getLineWidth(startTopic);
            double offset = (double) d / 2;

            pointList[0] = waypoints[0];
            pointList[1] = new Point2D(edge.getStartControlPoint().getX(), edge.getStartControlPoint().getY());
            pointList[2] = new Point2D(edge.getEndControlPoint().getX(), edge.getEndControlPoint().getY());
            pointList[3] = waypoints[1];

            // This is the near-horizontal case, where the ends differ in y by less than w.
            // Example: waypoints (0,100) and (200,103) with w 4 give |100-103| = 3 < 4. The first
            // curve then ends at y 103-offset, and the second starts at y 104 and ends at
            // 103+offset.
            if (Math.abs(waypoints[0].y - waypoints[1].y) < w) {

                sharpFigure.setCurve(pointList[0].x, pointList[0].y, pointList[1].x, pointList[1].y, pointList[2].x, pointList[2].y - offset,
                        pointList[3].x, pointList[3].y - offset);
                sharpFigure.setSecondCurve(pointList[0].x, pointList[0].y + w, pointList[1].x, pointList[1].y + w, pointList[2].x, pointList[2].y + offset,
                        pointList[3].x, pointList[3].y + offset);
            } else if (waypoints[0].x < waypoints[1].x) {
                // For an edge running right, the second curve starts w to the left of the first.
                // When the end lies below the start the sign of offset flips, which swaps which
                // curve ends above the other.
                if (pointList[3].y > pointList[0].y) {
                    offset = -offset;
                }
                sharpFigure.setSecondCurve(pointList[0].x - w, pointList[0].y, pointList[1].x - w, pointList[1].y, pointList[2].x, pointList[2].y
                        - offset, pointList[3].x, pointList[3].y - offset);
                sharpFigure.setCurve(pointList[0].x, pointList[0].y, pointList[1].x, pointList[1].y, pointList[2].x, pointList[2].y
                        + offset, pointList[3].x, pointList[3].y + offset);
            } else {

                // For an edge running left, the second curve starts w to the right of the first.
                // Here the sign of offset flips when the end lies above the start.
                if (pointList[3].y < pointList[0].y) {
                    offset = -offset;
                }
                sharpFigure.setCurve(pointList[0].x, pointList[0].y, pointList[1].x, pointList[1].y, pointList[2].x, pointList[2].y
                        - offset, pointList[3].x, pointList[3].y - offset);
                sharpFigure.setSecondCurve(pointList[0].x + w, pointList[0].y, pointList[1].x + w, pointList[1].y, pointList[2].x, pointList[2].y
                        + offset, pointList[3].x, pointList[3].y + offset);
            }

            currentFigure = sharpFigure;
        }
        
        // After the removal above, this attaches and registers the figure again, with this part as
        // its controller, so it returns to the canvas.
        currentFigure.setModel(getModel());
        attachFigure(currentFigure, true);
        registerFigure(currentFigure);
        currentFigure.setController(this);
        applyLayer(lineLayer);
        
        
        // With no end topic, the figure keeps whatever visibility it had before.
        MMTopicShape endTopic = edge.getEndTopic();
        if(endTopic != null) {
            boolean visible = !endTopic.isHidden();
            currentFigure.setVisible(visible);
        }
    }
    
    
    
    /**
     * Returns the model's waypoint list as it is and ignores the calculator; computePoints
     * delegates here.
     */
    protected List<Point> getEdgePoints(MMBranchEdge edge,
            BoundsCalculator calculator) {
        return edge.getWaypoints();
    }

    @Override
    protected void onAttach() {
        rebuildFigures();
        super.onAttach();
    }

    @Override
    public void setHighlighted(boolean value) {
        if (!isHighlightEnabled()) {
            return;
        }
        // Skipping an unchanged value leaves the handles alone, and lets syncSelection call this
        // without repeating work.
        if (isHighlighted() == value) {
            return;
        }
        super.setHighlighted(value);
        setHandlesHighlighted(value);
    }

    /**
     * Propagate the selection of the figure to the handles.
     */
    public void syncSelection(SelectableFigure figure) {
        // The highlight follows the figure's selection state. Callers run this just before the
        // figure is removed, so the swap does not lose the selection.
        boolean selected = figure.isSelected();
        if (isHighlighted() != selected) {
            setHighlighted(selected);
        }
    }

    /**
     * Each of the three figures is built only once, while its field is null. Later calls only
     * pick, attach and style a figure, so later geometry reaches the figures through updatePoints.
     */
    public void rebuildFigures() {
        MMBranchEdge edge = getModel();
        if (edge.getTarget() == null) {
            return;
        }
        Point2D[] pointList = new Point2D[4];
        EList list = edge.getWaypoints();
        
        if (list.isEmpty() || list.size() < 2) {
            return;
        }
        Point2D[] waypoints = new Point2D[list.size()];
        for (int i = 0; i < waypoints.length; i++) {
            waypoints[i] = new Point2D(((Point) list.get(i)).getX(), ((Point) list.get(i)).getY());
        }

        if (linearFigure == null) {
            linearFigure = new LinearEdgeFigure(waypoints, 0, 0);
            linearFigure.setFlags(1 | 0x100);
            linearFigure.setLineWidth(ShapeProperties.getLineWidth(edge));
            linearFigure.setPickable(true);
            linearFigure.setSelectable(true);
            linearFigure.setEnabled(true);
            linearFigure.setController(this);
            // Only the linear figure gets a hit tolerance.
            linearFigure.setHitTolerance(6);
        }

        if (bezierFigure == null) {
            pointList[0] = waypoints[0];
            pointList[1] = new Point2D(edge.getStartControlPoint().getX(), edge.getStartControlPoint().getY());
            pointList[2] = new Point2D(edge.getEndControlPoint().getX(), edge.getEndControlPoint().getY());
            pointList[3] = waypoints[1];

            bezierFigure = new BezierEdgeFigure(pointList[0].x, pointList[0].y, pointList[1].x, pointList[1].y, pointList[2].x,
                    pointList[2].y, pointList[3].x, pointList[3].y);
            bezierFigure.setFlags(1 | 0x100);
            bezierFigure.setLineWidth(ShapeProperties.getLineWidth(edge));
            bezierFigure.setPickable(true);
            bezierFigure.setSelectable(true);
            bezierFigure.setEnabled(true);
            bezierFigure.setController(this);
        }

        if (sharpFigure == null) {
            int w = ShapeProperties.getLineWidth(edge);

            pointList[0] = waypoints[0];
            pointList[1] = new Point2D(edge.getStartControlPoint().getX(), edge.getStartControlPoint().getY());
            pointList[2] = new Point2D(edge.getEndControlPoint().getX(), edge.getEndControlPoint().getY());
            pointList[3] = waypoints[1];

            // The second curve starts w to the right of the first, giving the filled band between
            // them; both share the end control point at creation.
            sharpFigure = new SharpBezierEdgeFigure(pointList[0].x, pointList[0].y, pointList[1].x, pointList[1].y, pointList[2].x,
                    pointList[2].y, pointList[3].x, pointList[3].y, pointList[0].x + w, pointList[0].y, pointList[1].x + w,
                    pointList[1].y, pointList[2].x, pointList[2].y, pointList[3].x, pointList[3].y);
            sharpFigure.setFlags(1 | 0x100);
            sharpFigure.setLineWidth(ShapeProperties.getLineWidth(edge));
            sharpFigure.setPickable(true);
            sharpFigure.setSelectable(true);
            sharpFigure.setEnabled(true);
            sharpFigure.setFilled(true);
            sharpFigure.setController(this);
            // A zero-width stroke draws the outline as thin as the device allows, so the band
            // shows mainly through its fill.
            sharpFigure.setStroke(new BasicStroke(0, BasicStroke.CAP_SQUARE, 0, 10.0f, null, 0));
        }
        // The outgoing figure's selection is synced before the swap, as in updatePoints.
        if (currentFigure != null) {
          removeFigure(currentFigure);
            syncSelection(currentFigure);

        }
        // An unmatched style type leaves currentFigure as it was.
        if (ShapeProperties.getStyleType(edge).equals("linear")) {//draw linear line
            currentFigure = linearFigure;
        } else if (ShapeProperties.getStyleType(edge).equals("bezier")) { //draw bezier line
            currentFigure = bezierFigure;
        } else if (ShapeProperties.getStyleType(edge).equals("sharpBezier") || ShapeProperties.getStyleType(edge).equals("sharpLinear")) {

            currentFigure = sharpFigure;
        }

        currentFigure.setModel(getModel());
        attachFigure(currentFigure, true);
        registerFigure(currentFigure);
        currentFigure.setController(this);
        applyLayer(lineLayer);
        // Style and layer are applied only to the figure picked here; the two figures not picked
        // keep their earlier settings.
        applyStyle();
        applyZOrder();

    }

    /**
     * With Java integer division, a width of 6 gives -6/2+1 = -2, a width of 5 gives -2+1 = -1,
     * and the clamped minimum of 1 gives 0. The offset is 0 while the end topic is being dragged.
     */
    protected int computeOffset(MMBranchEdge edge) {
        if (edge.getEndTopic().isDragging()) {
            return 0;
        }
        return -getLineWidth(edge) / 2 + 1;
    }

    public int getLineWidth(MMBranchEdge edge) {
        final int outlineWidth = ShapeProperties.getLineWidth(edge);
        // Widths below 1, including 0 and negative values, count as 1.
        return (outlineWidth < 1) ? 1 : outlineWidth;
    }

    public void updateEndpointStyles() {
    	MMBranchEdge edge = getModel();
    	linearFigure.setEndpointStyle(0, ShapeProperties.getStartStyle(edge));
    	linearFigure.setEndpointStyle(1, ShapeProperties.getEndStyle(edge));
    }

    public void applyStyle() {
        MMBranchEdge edge = getModel();
        AlphaColor color = ShapeProperties.getLineColor(edge);
        currentFigure.setSelectPriority((byte) 2);
        currentFigure.setPriority((byte) 2);
        currentFigure.setLineWeight(lineWeight);
        // Alpha in 0 to 255 is scaled to 0 to 1, so 128 gives about 0.502. Fill and line both take
        // the line colour, so the sharp band's fill matches its outline.
        currentFigure.setAlpha(color.getAlpha() / 255.0f);
        currentFigure.setFillColor(ShapeProperties.getLineColor(edge));
        currentFigure.setLineColor(ShapeProperties.getLineColor(edge));
    }

    @Override
    protected void decorateFigure(FigureDecorator decorator) {
        super.decorateFigure(decorator);
        decorator.attachTo(getAttachment());
    }

    public void applyZOrder() {
        currentFigure.setLayer((byte) 3);
    }

    public void applyDepth() {
        // The edge sits one below this part's depth: a depth of 5 gives 4.
        currentFigure.setDepth(getDepth() - 1);
    }

    public boolean intersects(Rect2D rect) {
        // An empty rectangle counts as hitting the edge, even before any figure exists.
        if (rect.isEmpty()) {
            return true;
        }

        if (currentFigure == null) {
            return false;
        }
        if (currentFigure.hits(rect)) {
            return true;
        }
        return false;
    }

    public EditPart createHandle() {
        // The handle is a separate edge figure with priority 4 and line width 2. It has no model
        // and no points set here.
        EdgeFigure handle = new EdgeFigure();
        handle.setPriority((byte) 4);
        handle.setDrawMode((byte) 0);
        handle.setLineWidth(2);
        return handle;
    }

    protected EdgeFigure getCurrentFigure() {
        return currentFigure;
    }

    @Override
    protected List computePoints(Edge edge, BoundsCalculator calculator) {
        return getEdgePoints((MMBranchEdge) edge, calculator);
    }

}
