// Stand-in for a host package (jomt.jutil): one shared factory that makes label figures.
package net.astah.jomt.jutil;

import app.mindmap.editpart.LabelFigure;

public class FigureFactory {
    private static final FigureFactory INSTANCE = new FigureFactory();

    public static FigureFactory getInstance() {
        return INSTANCE;
    }

    public LabelFigure createLabelFigure() {
        return new LabelFigure();
    }
}
