package app.mindmap.editpart;

/**
 * A boundary of style type "cloud".
 */
public class CloudBoundaryFigure extends BoundaryFigure {
}
