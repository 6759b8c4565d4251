// Stand-in for a host package (notation.mindmap): a shape with visibility, bounds and text.
package net.astah.notation.mindmap;

import net.astah.dd.dc.Bounds;

public abstract class MMShape extends MMDiagramElement {
    private boolean visible = true;
    private Bounds bounds;
    private String text;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        notifySet(old, visible);
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        Bounds old = this.bounds;
        this.bounds = bounds;
        notifySet(old, bounds);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text;
        notifySet(old, text);
    }
}
