/*
 * Test helper that puts every element it creates into one in-memory EMF resource and appends
 * topics, branches, boundaries and links to the diagram's children in creation order. It builds
 * the diagram part through MindMapAdapterFactory. partOf and only look up a part's children by
 * model identity or by class.
 */
package app.mindmap.editpart;

import java.util.Arrays;

import net.astah.dd.dc.Bounds;
import net.astah.dd.dc.Point;
import net.astah.notation.mindmap.MMBoundaryShape;
import net.astah.notation.mindmap.MMBranchEdge;
import net.astah.notation.mindmap.MMDiagram;
import net.astah.notation.mindmap.MMImage;
import net.astah.notation.mindmap.MMLabel;
import net.astah.notation.mindmap.MMLinkEdge;
import net.astah.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/**
 * Builds mind maps in a resource, as the host does, and their parts through the factory.
 */
class MindMapFixture {

    /**
     * Its URI appears in command names, for example "test.mindmap#/2" for the third root object in
     * the resource.
     */
    final Resource resource = new ResourceImpl(URI.createURI("test.mindmap"));

    /**
     * Field initializers run in order, so the diagram is always the resource's first root object.
     */
    final MMDiagram diagram = add(new MMDiagram());

    <T extends EObject> T add(T element) {
        // Adding to the resource's contents makes the element a root object there, and it is
        // returned so calls can be chained.
        resource.getContents().add(element);
        return element;
    }

    /**
     * A 120x40 topic with a model element, last among the diagram's elements.
     */
    MMTopicShape topic(MMTopicShape parent, double x, double y) {
        MMTopicShape topic = add(new MMTopicShape());
        // The text carries the x coordinate so topics can be told apart.
        topic.setText("topic at " + x);
        topic.setLocation(new Point(x, y));
        topic.setWidth(120);
        topic.setHeight(40);
        topic.setOwner(diagram);
        // A fresh EObject stands in as the model element. TopicEditPartTest shows that a topic
        // without one gets no image node.
        topic.setModelElement(EcoreFactory.eINSTANCE.createEObject());
        if (parent != null) {
            // The child joins its parent before it joins the diagram's children.
            parent.addChildTopic(topic);
        }
        diagram.getChildren().add(topic);
        return topic;
    }

    void markersAndImage(MMTopicShape topic) {
        // Adds two 16x16 markers with the same path, then a 48x48 image.
        topic.getMarkers().add(add(new MMImage("/images/marker.png", 16, 16)));
        topic.getMarkers().add(add(new MMImage("/images/marker.png", 16, 16)));
        topic.setImage(add(new MMImage("/images/picture.png", 48, 48)));
    }

    MMBranchEdge branch(MMTopicShape child, Point... waypoints) {
        MMBranchEdge branch = add(new MMBranchEdge());
        // The source is the child's parent, so the child needs a parent topic.
        branch.setSource(child.getParentTopic());
        branch.setTarget(child);
        branch.getWaypoints().addAll(Arrays.asList(waypoints));
        // Only the first two waypoints are read, so at least two are needed. Each control point
        // lies 10 inward along x, for example (220,70),(300,70) gives (230,70) and (290,70).
        branch.setStartControlPoint(new Point(waypoints[0].getX() + 10, waypoints[0].getY()));
        branch.setEndControlPoint(new Point(waypoints[1].getX() - 10, waypoints[1].getY()));
        child.setBranchEdge(branch);
        diagram.getChildren().add(branch);
        return branch;
    }

    MMBoundaryShape boundary(MMTopicShape topic, Point... outline) {
        MMBoundaryShape boundary = add(new MMBoundaryShape());
        // The owner link is set on both sides before the outline points are added.
        boundary.setOwnerTopic(topic);
        topic.setBoundary(boundary);
        boundary.getOutlinePoints().addAll(Arrays.asList(outline));
        diagram.getChildren().add(boundary);
        return boundary;
    }

    /**
     * A link with a label "label" at (50,60), 40x10.
     */
    MMLinkEdge link(MMTopicShape source, MMTopicShape target, Point... waypoints) {
        MMLinkEdge link = add(new MMLinkEdge());
        link.setSource(source);
        link.setTarget(target);
        link.getWaypoints().addAll(Arrays.asList(waypoints));
        MMLabel label = add(new MMLabel());
        label.setText("label");
        label.setBounds(new Bounds(50, 60, 40, 10));
        // The label becomes a child of the link, which is where LinkEditPartTest reads it back
        // with LabelUtil.getLabel.
        link.getChildren().add(label);
        diagram.getChildren().add(link);
        return link;
    }

    DiagramEditPart build() {
        // Each call uses a new factory and creates a new diagram part, so parts from earlier
        // builds are not reused.
        DiagramAdapter adapter = (DiagramAdapter) new MindMapAdapterFactory().adapt(diagram, DiagramAdapter.class);
        return (DiagramEditPart) adapter.createPart(diagram);
    }

    /**
     * Matches by identity and returns null when no child has that model. The cast is unchecked, so
     * a wrong P only fails at the caller.
     */
    @SuppressWarnings("unchecked")
    static <P extends EditPart> P partOf(EditPart parent, Object model) {
        return (P) parent.getChildren().stream().filter(p -> p.getModel() == model).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static <F> F only(EditPart part, Class<F> kind) {
        // Throws AssertionError unless exactly one child is of that kind, giving the count and the
        // class name in the message.
        Object[] found = part.getChildren().stream().filter(kind::isInstance).toArray();
        if (found.length != 1) {
            throw new AssertionError(found.length + " " + kind.getSimpleName() + " among the children");
        }
        return (F) found[0];
    }
}
