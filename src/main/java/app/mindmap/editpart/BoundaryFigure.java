package app.mindmap.editpart;

/**
 * The outline around a topic's subtree; its kinds differ in how the outline is drawn.
 */
public abstract class BoundaryFigure extends EdgeFigure {
}
