/*
 * Checks that the diagram part's bounds follow the diagram's own bounds and fall back to a default
 * box when none are set. It also checks that the frame figure follows the frame visibility setting
 * and that a bounds change reaches property listeners as one event. Settings live in the static
 * AppSettings.instance, which every test here shares, so dropSettings clears it after each test.
 */
package app.mindmap.editpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.astah.dd.dc.Bounds;
import net.astah.dd.dc.Point;
import net.astah.dd.di.DiagramElement;
import net.astah.golf.geom2D.Rect2D;
import net.astah.notation.mindmap.MMTopicShape;

import org.junit.After;
import org.junit.Test;

public class DiagramEditPartTest {

    /**
     * Without this reset, a setting loaded by one test would carry into the next, and the defaults
     * test expects no settings at all.
     */
    @After
    public void dropSettings() {
        AppSettings.instance = null;
    }

    /**
     * Loads settings from the text (one key=value here) and installs them as the shared instance
     * that the part reads.
     */
    private static void settings(String text) throws IOException {
        AppSettings.instance = AppSettings.load(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void frameFollowsTheModelBoundsAndTheSettings() throws IOException {
        // With the frame setting off, the frame figure starts hidden, while the part's bounds
        // still come straight from the diagram's bounds.
        settings("basic.diagram_frame_visibility=false");
        MindMapFixture f = new MindMapFixture();
        f.diagram.setDiagramBounds(new Bounds(10, 20, 300, 200));

        DiagramEditPart part = f.build();

        DiagramFrameFigure frame = (DiagramFrameFigure) part.getFrameFigure();
        assertEquals(new Rect2D(10, 20, 300, 200), new Rect2D(part.getX(), part.getY(), part.getWidth(), part.getHeight()));
        assertFalse(frame.isVisible());
        assertEquals(Integer.MAX_VALUE, frame.getDepth());
        assertFalse(frame.isFilled());
        assertFalse(frame.isSelectable());
        assertEquals(6, frame.getPriority());

        // After switching the setting on and clearing the diagram's bounds, the part shows the
        // frame again and falls back to the default box, x -50 and width 900, with no explicit
        // refresh call.
        settings("basic.diagram_frame_visibility=true");
        f.diagram.setDiagramBounds(null);
        assertTrue(part.getFrameFigure().isVisible());
        assertEquals(-50, part.getX(), 0);
        assertEquals(900, part.getWidth(), 0);
    }

    @Test
    public void defaultBoundsBeforeAnyUpdateAndNoSettingsKeepTheFrameShown() {
        // A part with a null model starts with the default bounds (-50, -50, 900, 680) and no
        // child elements.
        DiagramEditPart part = new DiagramEditPart(null);

        assertTrue(part.hasFrame());
        assertEquals(new Rect2D(-50, -50, 900, 680), new Rect2D(part.getX(), part.getY(), part.getWidth(), part.getHeight()));
        assertTrue(part.getFrameFigure().isVisible());
        assertTrue(part.getChildElements().isEmpty());
    }

    @Test
    public void tellsTheHostTheBoundsAndComputesTheirUnion() {
        MindMapFixture f = new MindMapFixture();
        MMTopicShape topic = f.topic(null, 100, 50);
        DiagramEditPart part = f.build();
        List<Object> told = new ArrayList<Object>();
        part.addPropertyChangeListener(e -> told.add(e.getPropertyName() + " " + e.getNewValue()));

        // The listener should get exactly one "bounds" event, with the new rectangle as its value.
        f.diagram.setDiagramBounds(new Bounds(0, 0, 640, 480));

        assertEquals(List.of("bounds " + new Rect2D(0, 0, 640, 480)), told);
        // The topic spans x 100..220 and y 50..90, inside the link's points, which span x -10..400
        // and y 0..300. The union is therefore (-10, 0) with width 400 - (-10) = 410 and height
        // 300.
        List<DiagramElement> elements = List.of(topic,
                f.link(topic, topic, new Point(-10, 0), new Point(0, 0), new Point(300, 200), new Point(400, 300)));
        Bounds union = part.computeBounds(elements);
        assertEquals(new Rect2D(-10, 0, 410, 300),
                new Rect2D(union.getX(), union.getY(), union.getWidth(), union.getHeight()));
    }
}
