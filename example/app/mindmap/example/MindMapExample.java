/*
 * Builds a small mind-map model, turns it into a part tree and prints every part with its figures.
 * The diagram has four topics, a boundary around one subtree and a labelled link, and each element
 * goes into one shared EMF resource through add. The adapter factory builds the tree from the
 * diagram. When a display exists, the diagram's direct topic parts get an identity canvas and a
 * window first. The Tasks topic and the boundary are then changed on the model, and only the parts
 * for those two are printed again.
 */
package app.mindmap.example;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JPanel;

import app.mindmap.editpart.AppSettings;
import app.mindmap.editpart.ButtonNode;
import app.mindmap.editpart.CanvasSource;
import app.mindmap.editpart.DiagramAdapter;
import app.mindmap.editpart.DiagramEditPart;
import app.mindmap.editpart.EdgeFigure;
import app.mindmap.editpart.EditPart;
import app.mindmap.editpart.FigureDecorator;
import app.mindmap.editpart.LabelFigure;
import app.mindmap.editpart.MindMapAdapterFactory;
import app.mindmap.editpart.SelectableFigure;
import app.mindmap.editpart.TopicEditPart;
import net.astah.dd.dc.Bounds;
import net.astah.dd.dc.Point;
import net.astah.golf.widget.WidgetColor;
import net.astah.notation.mindmap.MMBoundaryShape;
import net.astah.notation.mindmap.MMBranchEdge;
import net.astah.notation.mindmap.MMDiagram;
import net.astah.notation.mindmap.MMImage;
import net.astah.notation.mindmap.MMLabel;
import net.astah.notation.mindmap.MMLinkEdge;
import net.astah.notation.mindmap.MMOrientationKind;
import net.astah.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Plays the host: builds a small mind map, asks the factory for its parts, hands the topics a
 * canvas when a display exists, and prints the figures of every part, before and after a change.
 */
public class MindMapExample {

    /**
     * The one resource that add puts each model element into; it joins a resource set at the start
     * of main.
     */
    private static final Resource resource = new ResourceImpl(URI.createURI("example.mindmap"));

    public static void main(String[] args) throws Exception {
        // getResourceAsStream gives null when the file is missing, and Properties.load then fails
        // with a NullPointerException before any model exists.
        AppSettings.instance = AppSettings.load(MindMapExample.class.getResourceAsStream("/app-settings.properties"));
        // The resource is placed in a set before any element is created, so each element added
        // later lands in a resource that already has a set.
        new ResourceSetImpl().getResources().add(resource);

        MMDiagram diagram = add(new MMDiagram());
        diagram.setDiagramBounds(new Bounds(0, 0, 800, 500));
        // A null parent gives the root no branch edge.
        MMTopicShape root = topic(diagram, null, "Plan", 340, 230);
        MMTopicShape tasks = topic(diagram, root, "Tasks", 540, 120);
        // Each call builds its own MMImage, so Tasks carries two separate marker elements with the
        // same path.
        tasks.getMarkers().add(add(new MMImage("/images/marker.png", 16, 16)));
        tasks.getMarkers().add(add(new MMImage("/images/marker.png", 16, 16)));
        tasks.setImage(add(new MMImage("/images/picture.png", 48, 48)));
        tasks.setStyle("fill", "#FFC800");
        // These come after topic() has already drawn the branch, whose end was worked out from the
        // default 120 width.
        tasks.setWidth(200);
        tasks.setHeight(56);
        MMTopicShape risks = topic(diagram, root, "Risks", 120, 330);
        risks.setOrientation(MMOrientationKind.LEFT);
        risks.setStyle("shapeType", "line");
        // Budget hangs under Tasks, not the root, so its branch starts at Tasks.
        MMTopicShape budget = topic(diagram, tasks, "Budget", 620, 40);

        MMBoundaryShape boundary = add(new MMBoundaryShape());
        boundary.setOwnerTopic(tasks);
        tasks.setBoundary(boundary);
        // With Tasks at 540..740 by 120..176 and Budget at 620..740 by 40..80, this outline from
        // (530,30) to (830,186) encloses both topics.
        boundary.getOutlinePoints().addAll(Arrays.asList(new Point(530, 30), new Point(830, 30), new Point(830, 186), new Point(530, 186)));
        // Only elements in the diagram's children list get a part, so the boundary must be added
        // here.
        diagram.getChildren().add(boundary);

        MMLinkEdge link = add(new MMLinkEdge());
        link.setSource(risks);
        link.setTarget(budget);
        link.setStyle("arrowStyle", "botharrow");
        link.setStyle("lineStyle", "dash2");
        // Four waypoints are given because ElementViewBase.computePoints uses the waypoints as
        // they stand only from four upward; with fewer it would draw a cubic path between the two
        // centres instead.
        link.getWaypoints().addAll(Arrays.asList(new Point(180, 370), new Point(200, 200), new Point(500, 60), new Point(620, 60)));
        MMLabel label = add(new MMLabel());
        label.setText("pays for");
        label.setBounds(new Bounds(300, 120, 60, 16));
        // The label is a child of the link, not of the diagram, so the link's part listens to it.
        link.getChildren().add(label);
        diagram.getChildren().add(link);

        // The cast assumes the factory answers DiagramAdapter with an adapter of that type.
        DiagramAdapter adapter = (DiagramAdapter) new MindMapAdapterFactory().adapt(diagram, DiagramAdapter.class);
        EditPart diagramPart = adapter.createPart(diagram);
        // Without a display, JFrame and Robot throw HeadlessException, so the canvas step is
        // skipped.
        if (!GraphicsEnvironment.isHeadless()) {
            handCanvas(diagramPart);
        }
        print(diagramPart);

        System.out.println("\n-- after closing Tasks and making the boundary a rounded line --");
        // The model is changed after the parts exist; the second print shows what the parts hold
        // after the change.
        tasks.setClosed(true);
        boundary.setStyle("styleType", "roundedLine");
        // Only the diagram part's direct children are searched.
        for (EditPart part : diagramPart.getChildren()) {
            if (part.getModel() == tasks || part.getModel() == boundary) {
                print(part);
            }
        }
        // A visible JFrame keeps the AWT event thread alive, so the JVM is ended explicitly.
        System.exit(0);
    }

    /**
     * Returns its argument, so an element can be created and registered in one expression.
     */
    private static <T extends org.eclipse.emf.ecore.EObject> T add(T element) {
        resource.getContents().add(element);
        return element;
    }

    /**
     * Creates a 120 by 40 topic at (x, y). With a parent it also creates a branch edge whose side
     * is chosen by comparing x with the parent's min x. The branch starts at the parent's max x or
     * min x, at its centre height. It ends at the topic's left edge, or at x + 120 when the topic
     * lies left of the parent. Each control point sits 40 units along the side from its end. For
     * Risks at (120, 330) on side -1, the end is (240, 350) and its control point is (280, 350).
     */
    private static MMTopicShape topic(MMDiagram diagram, MMTopicShape parent, String text, double x, double y) {
        MMTopicShape topic = add(new MMTopicShape());
        topic.setText(text);
        topic.setLocation(new Point(x, y));
        topic.setWidth(120);
        topic.setHeight(40);
        topic.setOwner(diagram);
        // Each topic gets its own fresh plain EObject as its model element.
        topic.setModelElement(EcoreFactory.eINSTANCE.createEObject());
        if (parent != null) {
            parent.addChildTopic(topic);
            MMBranchEdge branch = add(new MMBranchEdge());
            branch.setSource(parent);
            branch.setTarget(topic);
            double side = x > parent.getMinX() ? 1 : -1;
            double startX = side > 0 ? parent.getMaxX() : parent.getMinX();
            // The literal 120 is the default width, so a width set later, such as Tasks' 200, does
            // not move this end.
            double endX = side > 0 ? x : x + 120;
            branch.getWaypoints().addAll(Arrays.asList(new Point(startX, parent.getCenterY()), new Point(endX, y + 20)));
            branch.setStartControlPoint(new Point(startX + 40 * side, parent.getCenterY()));
            branch.setEndControlPoint(new Point(endX - 40 * side, y + 20));
            topic.setBranchEdge(branch);
            diagram.getChildren().add(branch);
        }
        // The topic goes into the diagram's children after its branch.
        diagram.getChildren().add(topic);
        return topic;
    }

    /**
     * A window whose canvas maps pixels one to one onto the world, and the pointer moved just
     * right of the root topic, as a user would.
     */
    private static void handCanvas(EditPart diagramPart) throws Exception {
        JPanel panel = new JPanel();
        JFrame frame = new JFrame("mind map");
        frame.add(panel);
        frame.setSize(900, 600);
        frame.setVisible(true);
        // Maps each pixel to the same world value, so panel pixel (470, 250) is world point (470,
        // 250).
        CanvasSource canvas = new CanvasSource() {
            public double toWorldCoordX(int x) {
                return x;
            }

            public double toWorldCoordY(int y) {
                return y;
            }
        };
        Robot robot = new Robot();
        // Waits until the frame is showing; getLocationOnScreen throws
        // IllegalComponentStateException for a component that is not yet on screen.
        robot.waitForIdle();
        java.awt.Point origin = panel.getLocationOnScreen();
        // Root spans 340..460 by 230..270, so the pointer sits 10 units right of its right edge at
        // its middle height.
        robot.mouseMove(origin.x + 470, origin.y + 250);
        robot.waitForIdle();
        // Only direct children of the diagram part that are TopicEditParts are given the canvas;
        // each is then sent notifyChanged with its own model and no notification.
        for (EditPart part : diagramPart.getChildren()) {
            if (part instanceof TopicEditPart) {
                ((TopicEditPart) part).setCanvas(canvas);
                ((TopicEditPart) part).setCanvasHolder(() -> panel);
                ((TopicEditPart) part).notifyChanged(((TopicEditPart) part).getModel(), null);
            }
        }
    }

    /**
     * Prints a part, then its children: figures on one line each, and other parts recursively, so
     * nested parts are indented no further.
     */
    private static void print(EditPart part) {
        System.out.println(part.getClass().getSimpleName() + " depth " + part.getDepth()
                + (part.getModel() instanceof MMTopicShape ? " \"" + ((MMTopicShape) part.getModel()).getText() + "\"" : ""));
        if (part instanceof DiagramEditPart) {
            // Only the diagram part has a frame figure to print.
            System.out.println("  frame " + describe((SelectableFigure) ((DiagramEditPart) part).getFrameFigure()));
        }
        for (EditPart child : part.getChildren()) {
            if (child instanceof SelectableFigure) {
                System.out.println("  " + describe((SelectableFigure) child));
            } else {
                print(child);
            }
        }
    }

    /**
     * Gives one line per figure: its type, whether it is shown, depth and layer, and then the
     * details of the figure's kind.
     */
    private static String describe(SelectableFigure f) {
        StringBuilder s = new StringBuilder(f.getClass().getSimpleName());
        s.append(f.isVisible() ? " shown" : " hidden").append(" depth ").append(f.getDepth()).append(" layer ").append(f.getLayer());
        if (f instanceof LabelFigure) {
            LabelFigure label = (LabelFigure) f;
            // The label's text box is printed as a FigureDecorator.
            s.append(" text \"").append(label.getText()).append("\" in ").append(box(label.textBox));
        } else if (f instanceof FigureDecorator) {
            s.append(' ').append(box((FigureDecorator) f));
        } else if (f instanceof EdgeFigure) {
            s.append(Arrays.stream(((EdgeFigure) f).getPoints())
                    .map(p -> " (" + p.getX() + "," + p.getY() + ")").collect(Collectors.joining()));
        }
        // Buttons are printed with their command name only when they have a command.
        if (f instanceof ButtonNode && ((ButtonNode) f).getCommand() != null) {
            s.append(" command ").append(((ButtonNode) f).getCommand().getName());
        }
        return s.append(" fill ").append(hex(f.getFillColor())).append(" line ").append(hex(f.getLineColor())).toString();
    }

    private static String box(FigureDecorator d) {
        return "(" + d.getX() + "," + d.getY() + " " + d.getWidth() + "x" + d.getHeight() + ")";
    }

    /**
     * Null prints as "-"; otherwise each channel becomes two uppercase hex digits, so red 255,
     * green 200, blue 0 gives "#FFC800".
     */
    private static String hex(WidgetColor c) {
        return c == null ? "-" : String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    }
}
