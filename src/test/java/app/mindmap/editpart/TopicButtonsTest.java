/*
 * Checks the buttons on a topic part. The add button goes on the side nearest the real mouse
 * pointer and carries that side's command, and topics that have children get a fold button. A
 * Robot moves the pointer over a shared JFrame, so the pointer tests are skipped on a headless
 * machine, and the canvas maps panel pixels 1:1 to world coordinates. Topics are 120x40, with root
 * at (250,200), left at (100,50) and right at (400,50).
 */
package app.mindmap.editpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.astah.golf.geom2D.GeomPoint;
import net.astah.golf.geom2D.GeomRect;
import net.astah.golf.geom2D.Rect2D;
import net.astah.notation.mindmap.MMOrientationKind;
import net.astah.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The add button follows the mouse pointer over a real canvas, so these tests need a display.
 */
public class TopicButtonsTest {

    /**
     * The window, panel and robot are created once, shared by every test in the class, and
     * disposed in closeWindow.
     */
    private static JFrame window;
    private static JPanel canvasPanel;
    private static Robot robot;

    private final MindMapFixture f = new MindMapFixture();
    private final MMTopicShape root = f.topic(null, 250, 200);
    /** Left of the root. */
    private final MMTopicShape left = f.topic(root, 100, 50);
    /** Right of the root. */
    private final MMTopicShape right = f.topic(root, 400, 50);

    @After
    public void dropSettings() {
        AppSettings.instance = null;
    }

    @AfterClass
    public static void closeWindow() {
        if (window != null) {
            window.dispose();
        }
    }

    private TopicEditPart partWithCanvas(DiagramEditPart diagramPart, MMTopicShape topic) throws Exception {
        // Without a display the test is skipped rather than failed. The fold test never calls
        // this, so it also runs headless.
        assumeFalse(GraphicsEnvironment.isHeadless());
        if (window == null) {
            canvasPanel = new JPanel();
            window = new JFrame();
            window.add(canvasPanel);
            window.setSize(600, 400);
            window.setVisible(true);
            robot = new Robot();
            robot.waitForIdle();
        }
        TopicEditPart part = MindMapFixture.partOf(diagramPart, topic);
        // An identity mapping, so a pixel position on the panel equals the world coordinate.
        part.setCanvas(new CanvasSource() {
            public double toWorldCoordX(int x) {
                return x;
            }

            public double toWorldCoordY(int y) {
                return y;
            }
        });
        part.setCanvasHolder(() -> canvasPanel);
        return part;
    }

    /**
     * Moves the pointer to the canvas point, updates the part and answers its add button.
     */
    private static ButtonNode addButtonWithPointerAt(TopicEditPart part, int x, int y) {
        // Adds the panel's on-screen origin to turn a canvas point into screen coordinates.
        // waitForIdle lets the move settle before notifyChanged makes the part update its buttons.
        java.awt.Point origin = canvasPanel.getLocationOnScreen();
        robot.mouseMove(origin.x + x, origin.y + y);
        robot.waitForIdle();
        part.notifyChanged(part.getModel(), null);
        // The add button is the first ButtonNode whose command does not start with "OpenClose",
        // the prefix the fold button uses.
        return (ButtonNode) part.getChildren().stream()
                .filter(c -> c instanceof ButtonNode && !((ButtonNode) c).getCommand().getName().startsWith("OpenClose"))
                .findFirst().orElse(null);
    }

    private static String commandAt(TopicEditPart part, int x, int y) {
        ButtonNode button = addButtonWithPointerAt(part, x, y);
        return button == null ? null : button.getCommand().getName();
    }

    @Test
    public void theAddButtonSitsOnTheSideNearestThePointerWithThatSidesCommand() throws Exception {
        DiagramEditPart diagramPart = f.build();
        TopicEditPart leftPart = partWithCanvas(diagramPart, left);

        // The left topic spans x 100..220 and y 50..90. With the pointer at (230,70), just past
        // the right edge, the 16x16 button sits at x = 220 - 8 = 212 and y = 50 + 40/6 - 8 ≈
        // 48.67.
        ButtonNode button = addButtonWithPointerAt(leftPart, 230, 70);
        assertEquals(new Rect2D(212, 50 + 40 / 6.0 - 8, 16, 16),
                new Rect2D(button.getX(), button.getY(), button.getWidth(), button.getHeight()));
        assertEquals("CreateMMParentTopic", button.getCommand().getName());
        assertEquals(leftPart.getDepth() - 4, button.getDepth());
        // Above the topic at (160,40), the button is centred on the pointer's x (160 - 8 = 152)
        // and offers the previous brother.
        button = addButtonWithPointerAt(leftPart, 160, 40);
        assertEquals(new GeomPoint(152, 33), new GeomPoint(button.getX(), button.getY()));
        assertEquals("CreateMMBrotherTopic%previous", button.getCommand().getName());
        // Left of the topic gives a child command and below gives a brother. A pointer far away,
        // at (10,300), gives no add button.
        assertEquals("CreateMMTopic", commandAt(leftPart, 80, 70));
        assertEquals("CreateMMBrotherTopic", commandAt(leftPart, 160, 100));
        assertNull(commandAt(leftPart, 10, 300));

        TopicEditPart rightPart = partWithCanvas(diagramPart, right);
        // The right topic is the mirror case: its left side gives the parent command and its right
        // side the child command.
        assertEquals("CreateMMParentTopic", commandAt(rightPart, 390, 70));
        assertEquals("CreateMMTopic", commandAt(rightPart, 530, 70));
        TopicEditPart rootPart = partWithCanvas(diagramPart, root);
        // The root spans x 250..370. Its left and right sides give child commands tagged with a
        // direction, and above it there is no add button.
        assertEquals("CreateMMTopic%left", commandAt(rootPart, 240, 220));
        assertEquals("CreateMMTopic%right", commandAt(rootPart, 380, 220));
        assertNull(commandAt(rootPart, 300, 190));
    }

    @Test
    public void sidesComeFromTheTrianglesThenTheZonesWithTheirMargins() throws Exception {
        // The bounds equal the left topic's box.
        TopicEditPart part = partWithCanvas(f.build(), left);
        GeomRect bounds = new GeomRect(100, 50, 120, 40);

        // Even inside the box, a point near the left edge counts as the left side.
        addButtonWithPointerAt(part, 105, 70);
        assertEquals(TopicEditPart.SIDE_LEFT, part.sideOf(bounds, null, null));
        addButtonWithPointerAt(part, 120, 30);
        assertEquals(TopicEditPart.SIDE_TOP, part.sideOf(bounds, null, null));
        // At (260,70) the pointer is 40 past the right edge, so no side is found. Once a margin
        // point for the right side is given, the same position counts as right.
        addButtonWithPointerAt(part, 260, 70);
        assertEquals(-1, part.sideOf(bounds, null, null));
        Map<Integer, GeomPoint> margins = new HashMap<Integer, GeomPoint>();
        margins.put(TopicEditPart.SIDE_RIGHT, new GeomPoint(270, 70));
        assertEquals(TopicEditPart.SIDE_RIGHT, part.sideOf(bounds, null, margins));
    }

    @Test
    public void noAddButtonUnderAClosedAncestorInJapaneseOrOnAReadOnlyDiagram() throws Exception {
        TopicEditPart part = partWithCanvas(f.build(), left);
        // A closed root hides the add button of its child, and the Japanese language setting hides
        // it too.
        root.setClosed(true);
        assertNull(commandAt(part, 230, 70));
        root.setClosed(false);
        AppSettings.instance = AppSettings.load(new ByteArrayInputStream("basic.language=J".getBytes()));
        assertNull(commandAt(part, 230, 70));
        // The settings are cleared here because the next assertion needs the default language.
        AppSettings.instance = null;
        assertEquals("CreateMMParentTopic", commandAt(part, 230, 70));

        // The second fixture's resource joins an AdapterFactoryEditingDomain's resource set and is
        // marked read-only in the domain's map. A topic in it then gets no add button.
        MindMapFixture readOnly = new MindMapFixture();
        Map<Resource, Boolean> readOnlyMap = new HashMap<Resource, Boolean>();
        AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(new ComposedAdapterFactory(),
                new BasicCommandStack(), readOnlyMap);
        domain.getResourceSet().getResources().add(readOnly.resource);
        readOnlyMap.put(readOnly.resource, true);
        MMTopicShape topic = readOnly.topic(null, 100, 50);
        assertNull(commandAt(partWithCanvas(readOnly.build(), topic), 230, 70));
    }

    @Test
    public void theFoldButtonFoldsAChildTopicWithChildren() {
        // Giving left a child earns it a fold button. right gets one only after a child is added,
        // with no notify needed.
        f.topic(left, 10, 10);
        DiagramEditPart diagramPart = f.build();
        TopicEditPart leftPart = MindMapFixture.partOf(diagramPart, left);
        ButtonNode fold = MindMapFixture.only(leftPart, ButtonNode.class);
        assertEquals(leftPart.getDepth() - 4, fold.getDepth());
        TopicEditPart rightPart = MindMapFixture.partOf(diagramPart, right);
        assertEquals(0, rightPart.getChildren().stream().filter(c -> c instanceof ButtonNode).count());
        f.topic(right, 600, 10);
        ButtonNode otherFold = MindMapFixture.only(rightPart, ButtonNode.class);

        // The command name ends with the topic's URI: left is the third root object (diagram,
        // root, left), hence "#/2". right's fold therefore carries a different name.
        assertEquals("OpenCloseMMTopic%test.mindmap#/2", fold.getCommand().getName());
        assertNotEquals(fold.getCommand().getName(), otherFold.getCommand().getName());
        assertEquals(new GeomPoint(218, 62), new GeomPoint(fold.getX(), fold.getY()));
        // Left orientation with a line shape moves the fold to the left of the topic, with x 86 <
        // 100.
        left.setOrientation(MMOrientationKind.LEFT);
        left.setStyle("shapeType", "line");
        assertEquals(new GeomPoint(86, 82), new GeomPoint(fold.getX(), fold.getY()));
        // The root has children but gets no fold button.
        assertEquals(0, MindMapFixture.partOf(diagramPart, root).getChildren().stream()
                .filter(c -> c instanceof ButtonNode).count());

        // Closing the root removes left's fold button after notifyChanged.
        root.setClosed(true);
        leftPart.notifyChanged(left, null);
        assertEquals(0, leftPart.getChildren().stream().filter(c -> c instanceof ButtonNode).count());
    }
}
