/*
 * Keeps a figure's drawing and picking state as plain fields and passes selection changes on to
 * parts. Parts register through addListener, and a part becomes the controller through
 * GraphicalEditPartBase.addControl. When setSelected changes the state, each listener and then the
 * controller gets syncSelection, which makes that part take the figure's selection as its own.
 */
package app.mindmap.editpart;

import java.util.ArrayList;
import java.util.List;

import net.astah.golf.widget.WidgetColor;

/**
 * A figure of a part: it keeps how it is drawn and picked, and tells its listeners and its
 * controller when its selection changes.
 */
public abstract class SelectableFigure extends EditPart {

    private byte priority;
    private byte selectPriority;
    private byte layer;
    /**
     * Figures start enabled, while pickable, active and filled start false.
     */
    private boolean enabled = true;
    private boolean pickable;
    private boolean active;
    private int flags;
    private int attributes;
    private byte alignment;
    private boolean filled;
    private byte fillStyle;
    private WidgetColor fillColor;
    private WidgetColor lineColor;
    /**
     * Line width starts at 1 rather than 0.
     */
    private float lineWidth = 1.0F;
    private byte lineType;
    private int lineStyle;
    private SelectableFigure anchor;
    /**
     * Entries are added in order and duplicates are kept; nothing here removes them.
     */
    private final List<SelectableFigure> geometry = new ArrayList<SelectableFigure>();
    /**
     * Parts told of selection changes, in the order they were added. A part added twice is told
     * twice.
     */
    private final List<GraphicalEditPartBase<?, ?>> listeners = new ArrayList<GraphicalEditPartBase<?, ?>>();
    /**
     * Only one controller is held, so setting another replaces the first. It stays null until a
     * part claims the figure.
     */
    private GraphicalEditPartBase<?, ?> controller;

    /**
     * A change of state reaches the listeners and the controller; an equal state stops here.
     */
    @Override
    public void setSelected(boolean selected) {
        // Returning early on an equal state means a repeated call with the same value notifies no
        // one again.
        if (isSelected() == selected) {
            return;
        }
        // The state is stored before anyone is told, so a part reading isSelected in syncSelection
        // sees the new value.
        super.setSelected(selected);
        // The loop runs over a copy, so a listener that adds listeners during the call does not
        // break the iteration.
        for (GraphicalEditPartBase<?, ?> listener : new ArrayList<GraphicalEditPartBase<?, ?>>(listeners)) {
            listener.syncSelection(this);
        }
        // The controller is told after every listener, and only if one has been set.
        if (controller != null) {
            controller.syncSelection(this);
        }
    }

    public void addListener(GraphicalEditPartBase<?, ?> listener) {
        listeners.add(listener);
    }

    public void setController(GraphicalEditPartBase<?, ?> controller) {
        this.controller = controller;
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public void setSelectPriority(byte selectPriority) {
        this.selectPriority = selectPriority;
    }

    public byte getLayer() {
        return layer;
    }

    public void setLayer(byte layer) {
        this.layer = layer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPickable() {
        return pickable;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getAttributes() {
        return attributes;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    public void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public byte getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(byte fillStyle) {
        this.fillStyle = fillStyle;
    }

    public WidgetColor getFillColor() {
        return fillColor;
    }

    public void setFillColor(WidgetColor fillColor) {
        this.fillColor = fillColor;
    }

    public WidgetColor getLineColor() {
        return lineColor;
    }

    public void setLineColor(WidgetColor lineColor) {
        this.lineColor = lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineType(byte lineType) {
        this.lineType = lineType;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * "line" is solid (0), "dash2" is 2, and any other style is 1.
     */
    public void setLineStyle(String style) {
        // For example, "dash" gives 1, and null also gives 1 because equals is called on the
        // constants.
        setLineStyle("line".equals(style) ? 0 : "dash2".equals(style) ? 2 : 1);
    }

    public SelectableFigure getAnchor() {
        return anchor;
    }

    public void setAnchor(SelectableFigure anchor) {
        this.anchor = anchor;
    }

    /**
     * The figures whose outlines make up this figure's picking area.
     */
    public void addGeometry(SelectableFigure figure) {
        geometry.add(figure);
    }
}
