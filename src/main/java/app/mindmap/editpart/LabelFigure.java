/*
 * Holds how a label's text is drawn: its strings, font, colours, editability, wrapping, rotation
 * and opacity, kept as plain fields that the part sets. The figure's geometry lives in the public
 * text box. setBounds forwards to setTextBounds, which moves and sizes that box.
 */
package app.mindmap.editpart;

import java.awt.Font;

import net.astah.golf.widget.WidgetColor;

/**
 * Draws a text in its text box.
 */
public class LabelFigure extends SelectableFigure {

    /**
     * The box the text is drawn in.
     */
    public final FigureDecorator textBox = new FigureDecorator();

    private String text;
    private String editText;
    private String toolTipText;
    private Font font;
    private WidgetColor textColor;
    private WidgetColor background;
    private boolean editable;
    private boolean wrapText;
    private float rotation;
    private byte opacity;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public WidgetColor getTextColor() {
        return textColor;
    }

    public void setTextColor(WidgetColor textColor) {
        this.textColor = textColor;
    }

    public void setBackground(WidgetColor background) {
        this.background = background;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setOpacity(byte opacity) {
        this.opacity = opacity;
    }

    /**
     * Passes straight to setTextBounds, so the label's bounds and its text box's bounds are the
     * same values.
     */
    public void setBounds(double x, double y, double width, double height) {
        setTextBounds(x, y, width, height);
    }

    /**
     * Sets location first, then width and height, all on the text box; the figure's own location
     * and size are not touched here.
     */
    public void setTextBounds(double x, double y, double width, double height) {
        textBox.setLocation(x, y);
        textBox.setWidth(width);
        textBox.setHeight(height);
    }
}
