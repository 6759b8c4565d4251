package app.mindmap.editpart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * A node of the part tree: a part that keeps a model element in step, or one of its figures.
 * Every node has one parent and one list of children.
 */
public abstract class EditPart {

    private EditPart parent;

    private final List<EditPart> children = new ArrayList<EditPart>();

    private Object model;

    private boolean visible = true;

    private boolean selected;

    private boolean selectable = true;

    private int depth;

    public EditPart getParent() {
        return parent;
    }

    void setParent(EditPart parent) {
        this.parent = parent;
    }

    /**
     * The live list: removing from it drops the child.
     */
    public List<EditPart> getChildren() {
        return children;
    }

    /**
     * Makes this the child's parent and, when asked, starts the child.
     */
    public void addChild(EditPart child, boolean attach) {
        child.setParent(this);
        children.add(child);
        if (attach) {
            child.attach();
        }
    }

    /**
     * Starts the part; figures have nothing to start.
     */
    public void attach() {
    }

    public EObject getElement() {
        return model instanceof EObject ? (EObject) model : null;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
