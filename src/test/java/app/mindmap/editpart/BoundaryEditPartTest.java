/*
 * Tests how a boundary's part draws its outline, following the boundary's styles, its visibility,
 * the dragging of its topic and updates of descendant topics. Each test works on one fixture with
 * a root, a child and a three-point boundary.
 */
package app.mindmap.editpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.Point2D;
import net.astah.notation.mindmap.MMBoundaryShape;
import net.astah.notation.mindmap.MMTopicShape;

import org.junit.Test;

public class BoundaryEditPartTest {

    /**
     * The field initialisers run in order: the model is built first, then the diagram part, then
     * the boundary's part is looked up.
     */
    private final MindMapFixture f = new MindMapFixture();
    private final MMTopicShape root = f.topic(null, 100, 50);
    private final MMTopicShape child = f.topic(root, 300, 50);
    private final MMBoundaryShape boundary = f.boundary(root, new Point(90, 40), new Point(430, 40), new Point(430, 100));
    private final DiagramEditPart diagramPart = f.build();
    private final BoundaryEditPart part = MindMapFixture.partOf(diagramPart, boundary);

    @Test
    public void drawsTheOutlineAsACloudFromTheStyles() {
        boundary.setStyle("lineColor", "#102030");
        boundary.setStyle("lineWidth", "3");
        boundary.setStyle("fillStyle", "solid");

        // By default the style type is "cloud", so the only child must be a cloud figure.
        CloudBoundaryFigure figure = MindMapFixture.only(part, CloudBoundaryFigure.class);
        assertEquals(1, part.getChildren().size());
        // The figure's points copy the outline points one for one.
        assertEquals(List.of(new Point2D(90, 40), new Point2D(430, 40), new Point2D(430, 100)),
                Arrays.asList(figure.getPoints()));
        assertSame(boundary, figure.getModel());
        assertSame(figure, figure.getAnchor());
        assertTrue(figure.isPickable());
        assertTrue(figure.isFilled());
        // "#102030" has no alpha part, so it reads as the opaque colour with red 0x10, green 0x20
        // and blue 0x30.
        assertEquals(new Color(0x10, 0x20, 0x30), figure.getLineColor());
        assertEquals(3, figure.getLineWidth(), 0);
        assertEquals(2, figure.getLayer());
        assertEquals(part.getDepth(), figure.getDepth());

        // Clearing the style unfills the figure fetched earlier, so this style change updates that
        // same figure.
        boundary.setStyle("fillStyle", null);
        assertFalse(figure.isFilled());
    }

    @Test
    public void aNewStyleTypeRebuildsTheFigureInOneUpdate() {
        boundary.setStyle("styleType", "straightLine");
        // Each style type maps to its own figure class, and the part still holds only one figure
        // after the swap.
        assertEquals(StraightLineBoundaryFigure.class, MindMapFixture.only(part, BoundaryFigure.class).getClass());

        boundary.setStyle("styleType", "roundedLine");
        assertEquals(RoundedLineBoundaryFigure.class, MindMapFixture.only(part, BoundaryFigure.class).getClass());

        // An unknown style type leaves the part with no figure at all.
        boundary.setStyle("styleType", "wavy");
        assertTrue(part.getChildren().isEmpty());
    }

    @Test
    public void noFigureWhileTheTopicIsDraggedOrTheBoundaryHidden() {
        // While the root topic is dragged the figure is removed, and it comes back once dragging
        // stops.
        root.setDragging(true);
        assertTrue(part.getChildren().isEmpty());
        root.setDragging(false);
        assertEquals(1, part.getChildren().size());

        boundary.setVisible(false);
        assertTrue(part.getChildren().isEmpty());
    }

    @Test
    public void aDescendantTopicsUpdateUpdatesTheBoundary() {
        // Adding a point alone is not asserted on; the child's text change is what must reach the
        // boundary, which then shows four points.
        boundary.getOutlinePoints().add(new Point(90, 100));

        child.setText("moved");

        assertEquals(4, MindMapFixture.only(part, CloudBoundaryFigure.class).getPoints().length);
    }
}
