package app.mindmap.editpart;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * Asks its factory for the part of an element, then builds and starts the parts of the
 * element's children under it. Elements with no part are skipped.
 */
public class DelegatingAdapter extends AdapterImpl implements DiagramAdapter {

    private final EditPartFactoryBase<?> factory;

    public DelegatingAdapter(EditPartFactoryBase<?> factory) {
        this.factory = factory;
    }

    @Override
    public boolean isAdapterForType(Object type) {
        return type == DiagramAdapter.class;
    }

    public EditPart createPart(Notifier element) {
        EditPart part = factory.createPart(element);
        if (part instanceof GraphicalEditPartBase) {
            for (EObject childElement : ((GraphicalEditPartBase<?, ?>) part).getChildElements()) {
                EditPart child = createPart(childElement);
                if (child != null) {
                    part.addChild(child, true);
                }
            }
        }
        return part;
    }
}
