package app.mindmap.editpart;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Answers the model element that a part stands for.
 */
public interface ElementProvider {
    Notifier toNotifier();
}
