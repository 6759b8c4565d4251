package app.mindmap.editpart;

/**
 * A boundary of style type "straightLine".
 */
public class StraightLineBoundaryFigure extends BoundaryFigure {
}
