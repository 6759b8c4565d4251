/*
 * Supplies one lazily created adapter that delegates to a nested provider building an edit part
 * for each mind-map notation kind. Diagrams get a configured part bound to their editing domain,
 * four element kinds get dedicated parts, and other graphical shapes go to a shared catalog.
 */
package app.mindmap.editpart;

import java.util.Collection;
import java.util.HashSet;

import net.astah.notation.mindmap.MMBoundaryShape;
import net.astah.notation.mindmap.MMBranchEdge;
import net.astah.notation.mindmap.MMDiagram;
import net.astah.notation.mindmap.MMGraphicalShape;
import net.astah.notation.mindmap.MMLinkEdge;
import net.astah.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class MindMapAdapterFactory extends AdapterFactoryBase {
	
	/**
	 * Types this factory answers for in addition to the base class's; the constructor seeds it
	 * with DiagramAdapter.class.
	 */
	protected Collection<Object> factoryTypes = new HashSet<Object>();	
	
	protected Adapter adapter;
	
	public MindMapAdapterFactory() {
		factoryTypes.add(DiagramAdapter.class);
	}

	protected void associate(Adapter adapter, Notifier notifier) {
		
	}

	/**
	 * Built on the first call and reused after, so all callers share one adapter and one provider.
	 */
	public Adapter getAdapter() {
		if (adapter == null) {
			adapter = new DelegatingAdapter(new EditPartProvider());
		}
		return adapter;
	}
	
	@Override
	public boolean isFactoryForType(Object type) {
		// A type is accepted if either this set or the base class check accepts it.
		return factoryTypes.contains(type) || super.isFactoryForType(type);
	}
	
	protected static class EditPartProvider extends EditPartFactoryBase<EditPart> {

		@Override
		public EditPart createDiagramPart(MMDiagram diagram) {
			// Only the diagram part gets an editing domain and initialization here; the domain is
			// looked up from the diagram through TransactionUtil.
			DiagramEditPart part = new DiagramEditPart(diagram);
			part.setEditingDomain(TransactionUtil.getEditingDomain(diagram));
			part.initialize(null, null);
			
			return part;
		}

		@Override
		public EditPart createTopicPart(MMTopicShape topic) {
			return new TopicEditPart(topic);
		}

		@Override
		public EditPart createBoundaryPart(MMBoundaryShape boundary) {
			return new BoundaryEditPart(boundary);
		}

		@Override
		public EditPart createBranchPart(MMBranchEdge branch) {
			return new BranchEdgeEditPart(branch);
		}

		@Override
		public EditPart createLinkPart(MMLinkEdge link) {
			return new LinkEditPart(link);
		}

		@Override
		public EditPart createShapePart(MMGraphicalShape element) {
			// Shapes with no dedicated method fall back to the shared catalog.
			return EditPartCatalog.INSTANCE.createPart(element);
		}
	}
}
