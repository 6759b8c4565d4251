// Stand-in for a host package (notation.mindmap): a topic with its place in the tree, its parts and its geometry.
package net.astah.notation.mindmap;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import net.astah.dd.dc.Point;

public class MMTopicShape extends MMShape {
    private MMDiagram owner;
    private EObject modelElement;
    private MMBoundaryShape boundary;
    private MMBranchEdge branchEdge;
    private MMImage image;
    private MMOrientationKind orientation = MMOrientationKind.RIGHT;
    private boolean closed;
    private boolean dragging;
    private boolean displayed = true;
    private boolean hidden;
    private boolean autoResize;
    private Point location = new Point(0, 0);
    private double width;
    private double height;
    private MMTopicShape parentTopic;
    private final EList<MMTopicShape> childTopics = notifyingList();
    private final EList<MMImage> markers = notifyingList();

    public MMDiagram getOwner() {
        return owner;
    }

    public void setOwner(MMDiagram owner) {
        MMDiagram old = this.owner;
        this.owner = owner;
        notifySet(old, owner);
    }

    public EObject getModelElement() {
        return modelElement;
    }

    public void setModelElement(EObject modelElement) {
        EObject old = this.modelElement;
        this.modelElement = modelElement;
        notifySet(old, modelElement);
    }

    public MMBoundaryShape getBoundary() {
        return boundary;
    }

    public void setBoundary(MMBoundaryShape boundary) {
        MMBoundaryShape old = this.boundary;
        this.boundary = boundary;
        notifySet(old, boundary);
    }

    public MMBranchEdge getBranchEdge() {
        return branchEdge;
    }

    public void setBranchEdge(MMBranchEdge branchEdge) {
        MMBranchEdge old = this.branchEdge;
        this.branchEdge = branchEdge;
        notifySet(old, branchEdge);
    }

    public MMImage getImage() {
        return image;
    }

    public void setImage(MMImage image) {
        MMImage old = this.image;
        this.image = image;
        notifySet(old, image);
    }

    public MMOrientationKind getOrientation() {
        return orientation;
    }

    public void setOrientation(MMOrientationKind orientation) {
        MMOrientationKind old = this.orientation;
        this.orientation = orientation;
        notifySet(old, orientation);
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        boolean old = this.closed;
        this.closed = closed;
        notifySet(old, closed);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        boolean old = this.dragging;
        this.dragging = dragging;
        notifySet(old, dragging);
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        boolean old = this.displayed;
        this.displayed = displayed;
        notifySet(old, displayed);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        boolean old = this.hidden;
        this.hidden = hidden;
        notifySet(old, hidden);
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    public void setAutoResize(boolean autoResize) {
        boolean old = this.autoResize;
        this.autoResize = autoResize;
        notifySet(old, autoResize);
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        Point old = this.location;
        this.location = location;
        notifySet(old, location);
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        double old = this.width;
        this.width = width;
        notifySet(old, width);
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        double old = this.height;
        this.height = height;
        notifySet(old, height);
    }

    public EList<MMTopicShape> getChildTopics() {
        return childTopics;
    }

    public EList<MMImage> getMarkers() {
        return markers;
    }

    public MMTopicShape getParentTopic() {
        return parentTopic;
    }

    public void addChildTopic(MMTopicShape child) {
        child.parentTopic = this;
        getChildTopics().add(child);
    }

    public boolean isRoot() {
        return parentTopic == null;
    }

    public double getMinX() {
        return location.getX();
    }

    public double getMaxX() {
        return location.getX() + width;
    }

    public double getCenterY() {
        return location.getY() + height / 2;
    }

    public double getMaxY() {
        return location.getY() + height;
    }
}
