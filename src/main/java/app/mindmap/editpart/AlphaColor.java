/*
 * Copies a colour's red, green, blue and alpha into a java.awt.Color that is also a
 * TranslucentColor.
 */
package app.mindmap.editpart;

import java.awt.Color;

/**
 * A colour that keeps its alpha.
 */
public class AlphaColor extends Color implements TranslucentColor {

    private static final long serialVersionUID = 1L;

    public AlphaColor(Color color) {
        super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }
}
