package app.mindmap.editpart;

/**
 * A boundary of style type "roundedLine".
 */
public class RoundedLineBoundaryFigure extends BoundaryFigure {
}
