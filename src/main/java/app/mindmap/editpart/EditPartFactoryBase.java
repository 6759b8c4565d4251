/*
 * Turns a notation element into a part by its type. A diagram, topic, boundary, branch or link
 * each goes to its own abstract creator, and any other graphical shape goes to the general one.
 * Subclasses decide what each creator builds, and anything else gets null.
 */
package app.mindmap.editpart;

import net.astah.notation.mindmap.MMBoundaryShape;
import net.astah.notation.mindmap.MMBranchEdge;
import net.astah.notation.mindmap.MMDiagram;
import net.astah.notation.mindmap.MMGraphicalShape;
import net.astah.notation.mindmap.MMLinkEdge;
import net.astah.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Chooses the part of a notation element by its kind; other elements get none.
 */
public abstract class EditPartFactoryBase<P extends EditPart> {

    public abstract P createDiagramPart(MMDiagram diagram);

    public abstract P createTopicPart(MMTopicShape topic);

    public abstract P createBoundaryPart(MMBoundaryShape boundary);

    public abstract P createBranchPart(MMBranchEdge branch);

    public abstract P createLinkPart(MMLinkEdge link);

    public abstract P createShapePart(MMGraphicalShape element);

    /**
     * The branches are tried in order, and the first match wins. MMGraphicalShape is tested last,
     * so elements of the types listed above it reach their own creators first.
     */
    public P createPart(Notifier element) {
        if (element instanceof MMDiagram) {
            return createDiagramPart((MMDiagram) element);
        } else if (element instanceof MMTopicShape) {
            return createTopicPart((MMTopicShape) element);
        } else if (element instanceof MMBoundaryShape) {
            return createBoundaryPart((MMBoundaryShape) element);
        } else if (element instanceof MMBranchEdge) {
            return createBranchPart((MMBranchEdge) element);
        } else if (element instanceof MMLinkEdge) {
            return createLinkPart((MMLinkEdge) element);
        } else if (element instanceof MMGraphicalShape) {
            return createShapePart((MMGraphicalShape) element);
        }
        // Returned for a null element too, since instanceof is false for null.
        return null;
    }
}
