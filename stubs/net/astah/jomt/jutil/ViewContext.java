// Stand-in for a host package (jomt.jutil): one shared view context that makes labels and gives the default line colour.
package net.astah.jomt.jutil;

import java.awt.Color;

import app.mindmap.editpart.AlphaColor;
import app.mindmap.editpart.LabelFigure;
import net.astah.golf.widget.WidgetColor;

public class ViewContext {
    private static final ViewContext INSTANCE = new ViewContext();

    public static ViewContext getInstance() {
        return INSTANCE;
    }

    public LabelFigure createLabel() {
        return new LabelFigure();
    }

    public WidgetColor getDefaultLineColor() {
        return new AlphaColor(Color.BLACK);
    }
}
