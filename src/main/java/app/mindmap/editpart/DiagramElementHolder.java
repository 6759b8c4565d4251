/*
 * Marks edit parts that wrap a mind-map diagram element and, by default, exposes that element as
 * their EMF notifier.
 */
package app.mindmap.editpart;

import net.astah.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.common.notify.Notifier;

public interface DiagramElementHolder extends ElementProvider {
	public MMDiagramElement getDiagramElement();

	default public Notifier toNotifier() {
		return getDiagramElement();
	}
}
