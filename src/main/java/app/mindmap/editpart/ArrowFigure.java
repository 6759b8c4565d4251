package app.mindmap.editpart;

/**
 * An arrowhead at the end of a link.
 */
public class ArrowFigure extends EdgeFigure {
}
