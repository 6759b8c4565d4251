/*
 * Base edit part for mind-map shapes, exposing the wrapped shape as its diagram element and
 * listing its children.
 */
package app.mindmap.editpart;

import java.util.Collections;
import java.util.List;

import net.astah.notation.mindmap.MMDiagramElement;
import net.astah.notation.mindmap.MMShape;

public abstract class MindMapShapePart<E extends MMShape> extends GraphicalEditPartBase<E, MMDiagramElement> implements DiagramElementHolder {

	public MindMapShapePart(E shape) {
		super(shape);
	}

	/**
	 * Returns the shape's children, or an empty immutable list when no notifier is attached.
	 */
	protected List<? extends MMDiagramElement> getChildElements() {
		MMShape shape = (MMShape)toNotifier();
		if (shape != null) {
			return shape.getChildren();
		}
		return Collections.<MMDiagramElement>emptyList();
	}

	@Override
	public MMDiagramElement getDiagramElement() {
		return (MMDiagramElement)super.toNotifier();
	}
}
