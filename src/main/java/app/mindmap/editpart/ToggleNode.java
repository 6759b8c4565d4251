package app.mindmap.editpart;

/**
 * The collapse handle of a topic.
 */
public class ToggleNode extends FigureDecorator {

    public ToggleNode(double x, double y, double width, double height) {
        setLocation(x, y);
        setWidth(width);
        setHeight(height);
    }
}
