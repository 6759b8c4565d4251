/*
 * Holds the frame figure of a mind-map diagram, along with flags for size lock and grid. The frame
 * is built in the constructor and built again on every update from the model's diagram bounds. The
 * position and size getters read the latest frame. defaultBounds gives a fixed rectangle that does
 * not depend on the model.
 */
package app.mindmap.editpart;

import java.util.Collections;
import java.util.List;

import net.astah.dd.dc.Bounds;
import net.astah.dd.di.DiagramElement;
import net.astah.golf.geom2D.Rect2D;
import net.astah.notation.mindmap.MMDiagram;
import net.astah.notation.mindmap.MMDiagramElement;

/**
 * DiagramEditPart is the edit part of the Mind Map Diagram itself, showing its frame.
 */
public class DiagramEditPart extends DiagramViewBase<MMDiagram, MMDiagramElement>
        implements DiagramElementHolder{

    private DiagramFrameFigure frame = null;

    protected boolean sizeLocked;

    private boolean gridVisible = false;

    // 900x680 with offset @(-50,-50)
    private static final double marginX = 50;
    private static final double marginY = 50;
    private static final double height = 680;
    /**
     * With these values defaultBounds spans from (-50,-50) to (850,630).
     */
    private static final double width = 900;

    public DiagramEditPart(MMDiagram model) {
        super(model);
        // The constructor builds the frame from whatever diagramBounds holds before the first
        // update.
        createFrame();
    }

    public static Rect2D defaultBounds() {
        return new Rect2D(-marginX, -marginY, width, height);
    }

    protected Bounds computeBounds(List<DiagramElement> elements) {
        return new BoundsCalculator().calculate(elements);
    }

    @Override
    protected void update() {
        super.update();
        // The bounds must be read before createFrame, which builds the new frame from them.
        diagramBounds = toRect(null, getModel().getDiagramBounds());
        createFrame();
        refreshBounds();
    }

    private void createFrame() {
        // Each call makes a new frame object, so a caller that kept an earlier getFrameFigure
        // result still holds the old frame.
        frame = new DiagramFrameFigure(diagramBounds);
        frame.setPriority((byte) 6);
        frame.setFilled(false);
        // The largest possible depth value is given to the frame.
        frame.setDepth(Integer.MAX_VALUE);
        frame.setSelectable(false);
        // Without application settings, the frame keeps the figure's default visibility.
        if (AppSettings.instance != null) {
            frame.setVisible(AppSettings.instance.getBoolean("basic.diagram_frame_visibility"));
        }
    }

    @SuppressWarnings("unchecked")
    protected List<? extends MMDiagramElement> getChildElements() {
        MMDiagram d = getModel();
        if (d != null) {
            return d.getChildren();
        }
        // With no model there are no children, and an empty list is returned.
        return Collections.emptyList();
    }

    public boolean hasFrame() {
        return frame != null;
    }

    /**
     * These getters read the frame without a null check; the constructor always sets it.
     */
    public double getX() {
        return frame.getX();
    }

    public double getY() {
        return frame.getY();
    }

    public double getWidth() {
        return frame.getWidth();
    }

    public double getHeight() {
        return frame.getHeight();
    }

    public boolean isSizeLocked() {
        return sizeLocked;
    }

    public void setSizeLocked(boolean sizeLocked) {
        this.sizeLocked = sizeLocked;
    }

    /**
     * The snap setting is ignored.
     */
    public void setSnapEnabled(boolean isSnapped) {
        // nothing to do
    }

    public boolean isReadOnly() {
        return false;
    }

    public EditPart getFrameFigure() {
        return frame;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridVisible(boolean isVisible) {
        gridVisible = isVisible;
    }

    @Override
    public MMDiagramElement getDiagramElement() {
        return super.getModel();
    }
}
