package app.mindmap.editpart;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;

/**
 * Builds the part tree of a notation element.
 */
public interface DiagramAdapter extends Adapter {
    EditPart createPart(Notifier element);
}
