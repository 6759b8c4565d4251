// Stand-in for a host package (notation.mindmap): a mind-map element with child elements.
package net.astah.notation.mindmap;

import org.eclipse.emf.common.util.EList;

import net.astah.dd.di.DiagramElement;

public abstract class MMDiagramElement extends DiagramElement {
    private final EList<MMDiagramElement> children = notifyingList();

    public EList<MMDiagramElement> getChildren() {
        return children;
    }
}
