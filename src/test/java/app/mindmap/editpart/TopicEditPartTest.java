/*
 * Checks how the topic part builds and lays out its figures in the topic's box: frame, borders,
 * label, collapse handle, image box, marker nodes and image node. It also covers depths, layers
 * and colours from styles, visibility and selection spreading across figures, hit tests,
 * frame-handle point adjustment, drag shapes and linked shapes. Markers and the image exist only
 * in tests that call markersAndImage. Figures of one class are told apart by their attribute tag,
 * 8192 for markers and 1024 for the image and the image box.
 */
package app.mindmap.editpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.GeomPoint;
import net.astah.golf.geom2D.GeomRect;
import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2D;
import net.astah.notation.mindmap.MMImage;
import net.astah.notation.mindmap.MMOrientationKind;
import net.astah.notation.mindmap.MMTopicShape;

import org.junit.Test;

public class TopicEditPartTest {

    private final MindMapFixture f = new MindMapFixture();

    /**
     * A lone topic at (100,50), 120x40, with two 16x16 markers and a 48x48 image: depth 10.
     */
    private final MMTopicShape topic = f.topic(null, 100, 50);

    /**
     * Builds the whole diagram and picks this topic's part out of it.
     */
    private TopicEditPart build() {
        return MindMapFixture.partOf(f.build(), topic);
    }

    private static Rect2D box(FigureDecorator d) {
        return new Rect2D(d.getX(), d.getY(), d.getWidth(), d.getHeight());
    }

    /**
     * The cast to SelectableFigure holds only for kinds whose instances are selectable figures.
     */
    private static List<FigureDecorator> tagged(EditPart part, Class<?> kind, int tag) {
        return part.getChildren().stream().filter(c -> kind.isInstance(c) && ((SelectableFigure) c).getAttributes() == tag)
                .map(c -> (FigureDecorator) c).collect(Collectors.toList());
    }

    private static FigureDecorator imageBox(TopicEditPart part) {
        // get(0) throws when there is no image box, for example after the images were dropped.
        return tagged(part, DiagramFrameFigure.class, 1024).get(0);
    }

    @Test
    public void buildsAndLaysOutOneOfEachFigure() {
        f.markersAndImage(topic);
        TopicEditPart part = build();
        // A text change made after the build reaches the label without a refresh.
        topic.setText("changed");

        assertEquals("changed", part.labelText.getText());
        assertEquals(new Rect2D(100, 50, 120, 40), box(part.frame));
        assertEquals(new Rect2D(100, 50, 120, 40), box(part.topBorder));
        // The bottom border is a line along the bottom edge, y = 50 + 40 = 90, from x 100 to 220.
        assertEquals(List.of(new Point2D(100, 90), new Point2D(220, 90)), Arrays.asList(part.bottomBorder.getPoints()));
        List<FigureDecorator> markers = tagged(part, ImageNode.class, 8192);
        // Markers start 10 in from the left edge (110) and sit 16 apart at y 70. The image follows
        // at 110 + 32 + 4 = 146, and the label at 146 + 48 + 4 = 198, with both 4 below the top
        // edge at y 54.
        assertEquals(List.of(new Rect2D(110, 70, 16, 16), new Rect2D(126, 70, 16, 16)),
                markers.stream().map(TopicEditPartTest::box).collect(Collectors.toList()));
        FigureDecorator image = tagged(part, ImageNode.class, 1024).get(0);
        assertEquals(new Rect2D(146, 54, 48, 48), box(image));
        assertEquals(new Rect2D(198, 54, 14, 32), box(part.labelText.textBox));

        // Depths fall into three groups: 7 for markers and image, 8 for label, handle, image box
        // and bottom border, and 9 for frame and top border.
        assertEquals(List.of(7, 7, 7, 8, 8, 8, 8, 9, 9),
                List.of(markers.get(0).getDepth(), markers.get(1).getDepth(), image.getDepth(), part.labelText.getDepth(),
                        part.collapseHandle.getDepth(), imageBox(part).getDepth(), part.bottomBorder.getDepth(),
                        part.frame.getDepth(), part.topBorder.getDepth()));
        // Sorting by the order list makes the check about how many figures of each class exist,
        // not the order of the children.
        assertEquals(List.of(FrameNode.class, DiagramFrameFigure.class, DiagramFrameFigure.class, EdgeFigure.class,
                LabelFigure.class, ToggleNode.class, ImageNode.class, ImageNode.class, ImageNode.class),
                part.getChildren().stream().map(Object::getClass).sorted((a, b) -> order(a) - order(b))
                        .collect(Collectors.toList()));

        // A marker added after the build gets its own node without a refresh.
        topic.getMarkers().add(f.add(new MMImage("/images/marker.png", 16, 16)));
        assertEquals(3, tagged(part, ImageNode.class, 8192).size());
    }

    private static int order(Class<?> kind) {
        // The class's index is the sort key, and an unlisted class would get -1 and sort first.
        return List.of(FrameNode.class, DiagramFrameFigure.class, EdgeFigure.class, LabelFigure.class, ToggleNode.class,
                ImageNode.class).indexOf(kind);
    }

    @Test
    public void lineShapesShowTheBordersAndOtherShapesTheFrame() {
        // A line shape hides the frame and makes it unpickable, shows both borders, and puts the
        // frame and top border on layer 1. Any other shape does the reverse, with the frame on
        // layer 3.
        topic.setStyle("shapeType", "line");
        TopicEditPart part = build();

        assertFalse(part.frame.isVisible());
        assertFalse(part.frame.isPickable());
        assertTrue(part.bottomBorder.isVisible());
        assertTrue(part.topBorder.isVisible());
        assertEquals(1, part.frame.getLayer());
        assertEquals(1, part.topBorder.getLayer());

        topic.setStyle("shapeType", "oval");
        assertTrue(part.frame.isVisible());
        assertFalse(part.bottomBorder.isVisible());
        assertFalse(part.topBorder.isVisible());
        assertEquals(3, part.frame.getLayer());
    }

    @Test
    public void placesImageAndLabelForEachImagePosition() {
        f.markersAndImage(topic);
        TopicEditPart part = build();

        // "right" puts the label first at 146 and the image after it at 162.
        topic.setStyle("imagePosition", "right");
        assertEquals(new Rect2D(162, 54, 48, 48), box(tagged(part, ImageNode.class, 1024).get(0)));
        assertEquals(new Rect2D(146, 54, 14, 32), box(part.labelText.textBox));

        // "top" stacks the label below the image, at y 54 + 48 + 4 = 106. "bottom" moves the image
        // up to y 38 and leaves the label at 54.
        topic.setStyle("imagePosition", "top");
        assertEquals(new Rect2D(146, 54, 48, 48), box(tagged(part, ImageNode.class, 1024).get(0)));
        assertEquals(146, part.labelText.textBox.getX(), 0);
        assertEquals(106, part.labelText.textBox.getY(), 0);

        topic.setStyle("imagePosition", "bottom");
        assertEquals(new Rect2D(146, 38, 48, 48), box(tagged(part, ImageNode.class, 1024).get(0)));
        assertEquals(146, part.labelText.textBox.getX(), 0);
        assertEquals(54, part.labelText.textBox.getY(), 0);
    }

    @Test
    public void aHiddenShapeHidesEverythingAndDropsItsImages() {
        f.markersAndImage(topic);
        TopicEditPart part = build();

        // Hiding the shape drops every image node and hides every figure that remains.
        topic.setVisible(false);

        assertTrue(tagged(part, ImageNode.class, 8192).isEmpty());
        assertTrue(tagged(part, ImageNode.class, 1024).isEmpty());
        assertTrue(part.getFigures().stream().noneMatch(SelectableFigure::isVisible));
    }

    @Test
    public void theCollapseHandleShowsForAClosedTopicWithChildrenOnItsOrientedSide() {
        // The handle needs a child topic and a closed topic. It is 8x8 and centred on the right
        // edge: x 220, y 50 + 20 - 4 = 66. With left orientation it moves to x 100 - 8 = 92.
        f.topic(topic, 300, 50);
        TopicEditPart part = MindMapFixture.partOf(f.build(), topic);
        assertFalse(part.collapseHandle.isVisible());

        topic.setClosed(true);
        assertTrue(part.collapseHandle.isVisible());
        assertEquals(new Rect2D(220, 66, 8, 8), box(part.collapseHandle));

        topic.setOrientation(MMOrientationKind.LEFT);
        assertEquals(new Rect2D(92, 66, 8, 8), box(part.collapseHandle));
    }

    @Test
    public void coloursComeFromTheStylesAndTheImageBoxIsTransparent() {
        f.markersAndImage(topic);
        // The 8-digit textColor reads its first byte, 0x80, as alpha and the rest as RGB.
        topic.setStyle("fill", "#FFC800");
        topic.setStyle("lineColor", "#112233");
        topic.setStyle("textColor", "#80445566");
        TopicEditPart part = build();

        assertEquals(new Color(255, 200, 0), part.frame.getFillColor());
        assertEquals(new Color(0x11, 0x22, 0x33), part.frame.getLineColor());
        assertEquals(new Color(0x44, 0x55, 0x66, 0x80), part.labelText.getTextColor());
        // The top border takes the fill colour for both its fill and its line. The image box
        // reuses the fill and line colours with alpha 0, so it draws nothing.
        assertTrue(part.topBorder.isFilled());
        assertEquals(1.0F, part.topBorder.getFillAlpha(), 0);
        assertEquals(new Color(255, 200, 0), part.topBorder.getLineColor());
        assertEquals(new Color(255, 200, 0, 0), imageBox(part).getFillColor());
        assertEquals(new Color(0x11, 0x22, 0x33, 0), imageBox(part).getLineColor());

        // Removing the fill leaves the top border unfilled, with alpha 0.
        topic.setStyle("fill", null);
        assertFalse(part.topBorder.isFilled());
        assertEquals(0.0F, part.topBorder.getFillAlpha(), 0);
    }

    @Test
    public void aTopicWithoutOwnerDropsItsImagesAndIsNoLongerLaidOut() {
        f.markersAndImage(topic);
        TopicEditPart part = build();

        // Without an owner the part drops its image nodes and ignores the later move, so the frame
        // keeps its old box.
        topic.setOwner(null);
        topic.setLocation(new Point(0, 0));

        assertTrue(part.getChildren().stream().noneMatch(c -> c instanceof ImageNode));
        assertEquals(new Rect2D(100, 50, 120, 40), box(part.frame));
    }

    @Test
    public void aTopicWithoutModelElementGetsItsFramesButNoImage() {
        f.markersAndImage(topic);
        // Without a model element the frames are laid out as usual but no image node is made.
        topic.setModelElement(null);
        TopicEditPart part = build();

        assertEquals(new Rect2D(100, 50, 120, 40), box(part.frame));
        assertTrue(tagged(part, ImageNode.class, 1024).isEmpty());
    }

    @Test
    public void selectingOneFigureSelectsThePartAndEveryOtherFigureOnce() {
        f.markersAndImage(topic);
        TopicEditPart part = build();
        List<Object> events = new ArrayList<Object>();
        part.addPropertyChangeListener(e -> events.add(e.getPropertyName() + " " + e.getNewValue()));

        // Selecting one figure selects the part and every other figure, with a single "selected"
        // event.
        part.frame.setSelected(true);

        assertTrue(part.isSelected());
        for (SelectableFigure figure : List.of(part.topBorder, part.bottomBorder, part.labelText, part.collapseHandle,
                part.imageFrame, part.markers[1], imageBox(part))) {
            assertTrue(figure.isSelected());
        }
        assertEquals(List.of("selected true"), events);
    }

    @Test
    public void selectionChangesOnlyOnARealChangeOfASelectablePart() {
        TopicEditPart part = build();
        List<Object> events = new ArrayList<Object>();
        part.addPropertyChangeListener(e -> events.add(e.getNewValue()));

        // A repeated true fires nothing. After setSelectable(false), setSelected(false) is
        // ignored, so the frame stays selected.
        part.setSelected(true);
        part.setSelected(true);
        part.setSelectable(false);
        part.setSelected(false);

        assertEquals(List.of(true), events);
        assertTrue(part.frame.isSelected());
    }

    @Test
    public void hitTestsFindTheFrameHandleThenTheImageBox() {
        f.markersAndImage(topic);
        TopicEditPart part = build();
        GeomRect bounds = new GeomRect();

        // A point near the frame's bottom-right corner hits the frame and writes its box into
        // bounds. (196,100), just right of the image's bottom-right corner at (194,102), hits the
        // image box, and a far point hits nothing.
        assertSame(part.frame, part.hitTestShape(2, new GeomPoint(218, 88), bounds));
        assertEquals(new Rect2D(100, 50, 120, 40), bounds);
        assertSame(imageBox(part), part.hitTestShape(2, new GeomPoint(196, 100), bounds));
        assertEquals(new Rect2D(146, 54, 48, 48), bounds);
        assertNull(part.hitTestShape(2, new GeomPoint(300, 300), bounds));
    }

    @Test
    public void draggingAFrameHandleKeepsThePointRightOfIndentAndMarkers() {
        f.markersAndImage(topic);
        TopicEditPart part = build();

        // With images, the width is two 16-pixel markers plus a gap of 4 = 36, and without them
        // 32.
        assertEquals(36, part.imagesWidth(true), 0);
        assertEquals(32, part.imagesWidth(false), 0);
        // A point too far left is pushed right, to x 56 against the anchor (220,90) or x 10
        // against (0,0). A point already far enough right is returned unchanged.
        assertEquals(new GeomPoint(56, 10), part.adjustPoint(new GeomPoint(5, 5), 2, new GeomPoint(220, 90)));
        assertEquals(new GeomPoint(10, 10), part.adjustPoint(new GeomPoint(5, 5), 2, new GeomPoint(0, 0)));
        assertEquals(new GeomPoint(70, 80), part.adjustPoint(new GeomPoint(70, 80), 2, new GeomPoint(220, 90)));
    }

    @Test
    public void dragShapesAndPlaceholdersDifferForTheRoot() {
        MMTopicShape child = f.topic(topic, 300, 50);
        DiagramEditPart diagramPart = f.build();
        TopicEditPart rootPart = MindMapFixture.partOf(diagramPart, topic);
        TopicEditPart childPart = MindMapFixture.partOf(diagramPart, child);

        DiagramFrameFigure rootShape = (DiagramFrameFigure) rootPart.createDragShape(new GeomRect(1, 2, 3, 4));
        DiagramFrameFigure childShape = (DiagramFrameFigure) childPart.createDragShape(new GeomRect(1, 2, 3, 4));
        DiagramFrameFigure placeholder = (DiagramFrameFigure) childPart.createPlaceholder();

        assertEquals(new Rect2D(1, 2, 3, 4), box(rootShape));
        // The root's drag shape uses fill style 3 and line style 0, while a child's uses 4 and 2.
        // The placeholder uses fill 3 and has no parent.
        assertEquals(List.of(3, 0, 4, 2, 3), List.of((int) rootShape.getFillStyle(), rootShape.getLineStyle(),
                (int) childShape.getFillStyle(), childShape.getLineStyle(), (int) placeholder.getFillStyle()));
        assertNull(placeholder.getParent());
    }

    @Test
    public void aChildTopicIsLinkedToItsBranchAndItsParent() {
        MMTopicShape child = f.topic(topic, 300, 50);
        f.branch(child, new Point(220, 70), new Point(300, 70));
        DiagramEditPart diagramPart = f.build();
        TopicEditPart rootPart = MindMapFixture.partOf(diagramPart, topic);

        // A child's linked shapes are its branch part and then its parent's part, and the root has
        // none.
        assertEquals(List.of(MindMapFixture.<EditPart>partOf(diagramPart, child.getBranchEdge()), rootPart),
                MindMapFixture.<TopicEditPart>partOf(diagramPart, child).getLinkedShapes());
        assertTrue(rootPart.getLinkedShapes().isEmpty());
    }
}
