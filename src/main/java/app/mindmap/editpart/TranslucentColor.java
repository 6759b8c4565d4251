package app.mindmap.editpart;

import net.astah.golf.widget.WidgetColor;

/**
 * A colour with an alpha value from 0 to 255.
 */
public interface TranslucentColor extends WidgetColor {
    int getAlpha();
}
