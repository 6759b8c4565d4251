/*
 * Tests how a branch edge's part draws the line between two topics, covering the figure class per
 * style type, the curve and band geometry, the offset and width rules, hit testing, the selection
 * highlight and the need for two waypoints. The fixture links a root at (100,50) to a child at
 * (300,130) by one edge.
 */
package app.mindmap.editpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2D;
import net.astah.notation.mindmap.MMBranchEdge;
import net.astah.notation.mindmap.MMTopicShape;

import org.junit.Test;

public class BranchEdgeEditPartTest {

    /**
     * The part is built per test through build, so styles can be set before the first update.
     */
    private final MindMapFixture f = new MindMapFixture();
    private final MMTopicShape root = f.topic(null, 100, 50);
    private final MMTopicShape child = f.topic(root, 300, 130);
    private final MMBranchEdge edge = f.branch(child, new Point(220, 70), new Point(300, 150));

    private BranchEdgeEditPart build() {
        return MindMapFixture.partOf(f.build(), edge);
    }

    private static LinearEdgeFigure line(BranchEdgeEditPart part) {
        return MindMapFixture.only(part, LinearEdgeFigure.class);
    }

    @Test
    public void drawsTheFigureOfItsStyleTypeFromTheWaypoints() {
        // The line width comes from the root topic's style here, because the edge sets none of its
        // own.
        root.setStyle("lineWidth", "5");
        edge.setStyle("lineColor", "#80000000");
        edge.setStyle("startStyle", "circle");
        BranchEdgeEditPart part = build();

        LinearEdgeFigure bezier = line(part);
        assertEquals(BezierEdgeFigure.class, bezier.getClass());
        // The default "bezier" figure adds control points 10 in along x at each end's y: (220,70)
        // gives (230,70), and (300,150) gives (290,150).
        assertEquals(List.of(new Point2D(220, 70), new Point2D(230, 70), new Point2D(290, 150), new Point2D(300, 150)),
                Arrays.asList(bezier.getPoints()));
        assertEquals(5, bezier.getLineWidth(), 0);
        assertEquals(3, bezier.getLayer());
        // The edge figure sits one depth below its part.
        assertEquals(part.getDepth() - 1, bezier.getDepth());
        // The alpha byte 0x80 of "#80000000" becomes 128/255.
        assertEquals(128 / 255.0, bezier.getAlpha(), 1e-6);

        edge.setStyle("styleType", "linear");
        LinearEdgeFigure linear = line(part);
        assertEquals(LinearEdgeFigure.class, linear.getClass());
        assertEquals(List.of(new Point2D(220, 70), new Point2D(300, 150)), Arrays.asList(linear.getPoints()));
        // The "startStyle" value is stored as the style of endpoint 0.
        assertEquals("circle", linear.getEndpointStyle(0));

        edge.setStyle("styleType", "sharpBezier");
        assertEquals(SharpBezierEdgeFigure.class, line(part).getClass());
        assertTrue(line(part).isFilled());

        // Hiding the child only shows up after the part is told of the change, which then hides
        // the figure.
        child.setHidden(true);
        part.notifyChanged(edge, null);
        assertFalse(line(part).isVisible());
    }

    @Test
    public void sharpCurvesSpreadAroundTheEndByTheStartTopicsWidth() {
        root.setStyle("lineWidth", "4");
        edge.setStyle("styleType", "sharpBezier");
        SharpBezierEdgeFigure figure = (SharpBezierEdgeFigure) line(build());
        // With a root line width of 4, the two curve ends spread 2 each side of the end point's y
        // of 150, giving 148 and 152.
        assertEquals(148, figure.getCurvePoints()[3].y, 0);
        assertEquals(152, figure.getSecondCurve()[3].y, 0);

        // The edge's width of 6 does not change the spread of 2: with the end at y=104 the ends
        // are 102 and 106. The assertions read the figure fetched before the change.
        edge.setStyle("lineWidth", "6");
        edge.getWaypoints().set(0, new Point(220, 100));
        edge.getWaypoints().set(1, new Point(300, 104));
        edge.setStyle("styleType", "sharpLinear");
        assertEquals(102, figure.getCurvePoints()[3].y, 0);
        assertEquals(106, figure.getSecondCurve()[0].y, 0);
        // Under "sharpLinear" the second curve's start and end both sit at 106.
        assertEquals(106, figure.getSecondCurve()[3].y, 0);
    }

    @Test
    public void offsetAndWidthFollowTheEdgesLineWidth() {
        BranchEdgeEditPart part = build();
        int[] offsets = new int[3];
        String[] widths = { "6", "3", "1" };
        for (int i = 0; i < widths.length; i++) {
            edge.setStyle("lineWidth", widths[i]);
            offsets[i] = part.computeOffset(edge);
        }
        // Line widths 6, 3 and 1 give offsets -2, 0 and 1.
        assertEquals(List.of(-2, 0, 1), List.of(offsets[0], offsets[1], offsets[2]));

        child.setDragging(true);
        // While the child is dragged the offset is 0 whatever the width.
        assertEquals(0, part.computeOffset(edge));
        edge.setStyle("lineWidth", "0");
        // A line width of 0 is reported as 1.
        assertEquals(1, part.getLineWidth(edge));
    }

    @Test
    public void intersectsWhereTheCurveMeetsTheRectangle() {
        BranchEdgeEditPart part = build();

        // An empty rectangle is expected to count as a hit.
        assertTrue(part.intersects(new Rect2D()));
        // A 10 by 10 box around the start point (220,70) meets the curve.
        assertTrue(part.intersects(new Rect2D(215, 65, 10, 10)));
        // The box at (230,120) lies off the curve and is not hit.
        assertFalse(part.intersects(new Rect2D(230, 120, 10, 10)));
    }

    @Test
    public void selectionHighlightsWithAHandleWhileEnabled() {
        BranchEdgeEditPart part = build();

        // Selecting the line figure reaches the part through its selection listeners and
        // highlights it.
        line(part).setSelected(true);

        assertTrue(part.isHighlighted());
        // The handle is the child whose class is exactly EdgeFigure, not a subclass such as the
        // drawn line.
        EditPart handle = part.getChildren().stream().filter(c -> c.getClass() == EdgeFigure.class).findFirst().get();
        // The handle has priority 4, draw mode 0 and line width 2, and it carries the edge as its
        // model.
        assertEquals(4, ((EdgeFigure) handle).getPriority());
        assertEquals(0, ((EdgeFigure) handle).getDrawMode());
        assertEquals(2, ((EdgeFigure) handle).getLineWidth(), 0);
        assertSame(edge, handle.getModel());

        part.setHighlighted(false);
        // Removing the highlight hides the handle without removing it.
        assertFalse(handle.isVisible());
        part.setSelectable(false);
        part.setHighlighted(true);
        // A part that is not selectable ignores a request to highlight.
        assertFalse(part.isHighlighted());
    }

    @Test
    public void nothingIsDrawnUntilTheEdgeHasTwoWaypoints() {
        // With one waypoint left, the built part has no children.
        edge.getWaypoints().remove(1);

        BranchEdgeEditPart part = build();
        assertTrue(part.getChildren().isEmpty());

        // Adding the second waypoint to the attached model creates the figure without rebuilding
        // the part.
        edge.getWaypoints().add(new Point(300, 150));
        assertEquals(part.getDepth() - 1, line(part).getDepth());
    }
}
