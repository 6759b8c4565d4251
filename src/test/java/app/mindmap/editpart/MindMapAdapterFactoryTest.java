/*
 * Checks that building the diagram through the adapter factory gives one child part per supported
 * element, with the part class chosen by the element's kind. A plain graphical shape or label gets
 * a part only when its class is registered in EditPartCatalog. The factory hands back one shared
 * adapter for every adapt call and leaves the diagram's adapter list untouched.
 */
package app.mindmap.editpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.astah.dd.dc.Point;
import net.astah.notation.mindmap.MMDiagramElement;
import net.astah.notation.mindmap.MMGraphicalShape;
import net.astah.notation.mindmap.MMLabel;
import net.astah.notation.mindmap.MMTopicShape;

import org.junit.Test;

public class MindMapAdapterFactoryTest {

    /**
     * A bare subclass that exists only to be registered in the catalog.
     */
    static class Sticker extends MMGraphicalShape {
    }

    @Test
    public void buildsOnePartPerElementByKindAndKeepsThemInStep() {
        MindMapFixture f = new MindMapFixture();
        MMTopicShape root = f.topic(null, 100, 50);
        MMTopicShape child = f.topic(root, 300, 50);
        f.branch(child, new Point(220, 70), new Point(300, 70));
        f.boundary(child, new Point(290, 40), new Point(430, 100));
        f.link(root, child, new Point(0, 0), new Point(1, 1), new Point(2, 2), new Point(3, 3));
        // The plain shape and label added here get no part, which is why the expected list has
        // five kinds.
        f.diagram.getChildren().add(f.add(new MMGraphicalShape()));
        f.diagram.getChildren().add(f.add(new MMLabel()));

        DiagramEditPart diagramPart = f.build();

        List<Class<?>> kinds = diagramPart.getChildren().stream().map(Object::getClass).collect(Collectors.toList());
        assertEquals(List.of(TopicEditPart.class, TopicEditPart.class, BranchEdgeEditPart.class,
                BoundaryEditPart.class, LinkEditPart.class), kinds);
        // The fixture's resource is in no editing domain, so the part reports none.
        assertNull(diagramPart.getEditingDomain());
        TopicEditPart childPart = MindMapFixture.partOf(diagramPart, child);
        assertSame(diagramPart, childPart.getParent());
        assertEquals(10 * (7 - 1), childPart.getDepth());

        // A rename reaches the child part's label with no explicit refresh.
        child.setText("renamed");
        assertEquals("renamed", childPart.labelText.getText());
    }

    @Test
    public void handsOutOneSharedAdapterWithoutAttachingIt() {
        MindMapFixture f = new MindMapFixture();
        MindMapAdapterFactory factory = new MindMapAdapterFactory();

        Object adapter = factory.adapt(f.diagram, DiagramAdapter.class);

        assertTrue(adapter instanceof DelegatingAdapter);
        assertSame(adapter, factory.adapt(f.diagram, DiagramAdapter.class));
        assertSame(adapter, factory.getAdapter());
        assertTrue(factory.isFactoryForType(DiagramAdapter.class));
        // adapt returns the adapter without adding it to the diagram's eAdapters.
        assertTrue(f.diagram.eAdapters().isEmpty());
    }

    @Test
    public void graphicalShapesTakeTheirPartFromTheCatalog() {
        // The catalog is the static INSTANCE, so this registration stays for the rest of the test
        // run.
        EditPartCatalog.INSTANCE.register(Sticker.class,
                shape -> new GraphicalEditPartBase<MMGraphicalShape, MMDiagramElement>(shape) { });
        MindMapFixture f = new MindMapFixture();
        Sticker sticker = f.add(new Sticker());
        f.diagram.getChildren().add(sticker);
        f.diagram.getChildren().add(f.add(new MMGraphicalShape()));

        DiagramEditPart diagramPart = f.build();

        // Only the registered Sticker gets a part, and the plain MMGraphicalShape added after it
        // gets none.
        assertEquals(1, diagramPart.getChildren().size());
        assertSame(sticker, diagramPart.getChildren().get(0).getModel());
    }
}
