package app.mindmap.editpart;

/**
 * The host's canvas: turns its pixels into world coordinates.
 */
public interface CanvasSource {
    double toWorldCoordX(int x);

    double toWorldCoordY(int y);
}
