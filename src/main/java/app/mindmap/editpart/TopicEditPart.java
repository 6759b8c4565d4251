/*
 * Builds and keeps in sync the figures that draw one mind-map topic: a frame, a top box and a
 * bottom underline, a text label, marker images, an optional image with a transparent hit box, a
 * collapse handle, and floating add and fold buttons. update() is the entry point. It rebuilds the
 * marker and image nodes from the model, applies depths, styles, layers and line styles, and lays
 * everything out according to the image-position property. It then sets visibility, refreshes the
 * buttons and finally tells sibling boundary parts about the change. Frame, borders and handle are
 * created lazily by createFrames (reached through layoutImage) and reused afterwards, so most
 * later steps assume they exist. The side where the add button goes, and which command it carries,
 * depend on where the mouse pointer lies relative to the topic, so setCanvas and setCanvasHolder
 * must have been called for it to appear.
 */
package app.mindmap.editpart;

import java.awt.Color;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import net.astah.dd.dc.Bounds;
import net.astah.dd.dc.Point;
import net.astah.dd.di.DiagramElement;
import net.astah.emf.common.ecore.EObjectUtil;
import net.astah.golf.control.Command;
import net.astah.golf.geom2D.GeomPoint;
import net.astah.golf.geom2D.GeomRect;
import net.astah.golf.widget.ComponentHolder;
import net.astah.golf.widget.ImageSource;
import net.astah.golf.widget.WidgetColor;
import net.astah.jomt.jutil.ViewContext;
import net.astah.jomt.jview.ViewIcons;
import net.astah.notation.mindmap.MMBoundaryShape;
import net.astah.notation.mindmap.MMBranchEdge;
import net.astah.notation.mindmap.MMImage;
import net.astah.notation.mindmap.MMOrientationKind;
import net.astah.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marker and image nodes are torn down and rebuilt on every update. Frame, borders, handle and
 * label are created once and then only restyled and moved.
 */
public class TopicEditPart extends MindMapShapePart<MMTopicShape> {
	private static final byte DEFAULT_ALIGN = 2;
	/**
	 * Margin of the zones around the topic that accept the mouse.
	 */
	private static final int HIT_MARGIN = 25;

	/** Side indices of the topic bounds, as returned by {@link #sideOf}. */
	public static final int SIDE_LEFT = 0;
	/**
	 * The values follow cornersOf: side i is the edge from corner i to corner i+1, wrapping, so 0
	 * is the left edge, 1 the bottom, 2 the right and 3 the top.
	 */
	public static final int SIDE_BOTTOM = 1;
	public static final int SIDE_RIGHT = 2;
	public static final int SIDE_TOP = 3;
	
	/**
	 * Only debugBounds and debugLayout read this flag; while it is false they log nothing.
	 */
	private boolean debugEnabled = false;
		
	/**
	 * Markers entity
	 */
	protected ImageNode[] markers;
	
	/**
	 * Image entity
	 */
	protected ImageNode imageFrame;
	
	/**
	 * Image box
	 */
	private DiagramFrameFigure imageBox;
	/**
	 * Holds the topic text. applyShapeVisibility refills its text, tooltip, font and wrap mode on
	 * every update, and layoutLabel sets its bounds.
	 */
	protected LabelFigure labelText;
	/**
	 * Rectangle outline and fill used by non-line shapes; frameFor, hitTestShape and adjustPoint
	 * also read its bounds and handles.
	 */
	protected FrameNode frame;
	/**
	 * Box covering the whole topic area; updateStyles fills it only when the topic has a fill, and
	 * line shapes keep it visible and pickable.
	 */
	protected DiagramFrameFigure topBorder;
	/**
	 * Two-point line along the bottom edge, drawn for line shapes but never made pickable there.
	 */
	protected EdgeFigure bottomBorder;
	
	/**
	 * 8x8 toggle placed just outside the left or right edge by layoutFrames; shown only for a
	 * visible, closed topic with child topics.
	 */
	protected ToggleNode collapseHandle;
	
	private static final byte LINE_WIDTH_STYLE = 8;
	
	/**
	 * Used both as the collapse handle's line style and, in updateStyles, as its fill style.
	 */
	private static final byte LINE_CAP_STYLE = 2;

	private static final byte LAYER_DEPTH_OFFSET = 7;
	
	/**
	 * Serves as the fill style of frame, bottom border and handle at creation.
	 */
	private static final byte FRAME_STYLE = 2;
	
	/**
	 * Null whenever the button has been removed; its command is recomputed from the pointer's side
	 * on every layoutAddButton.
	 */
	private ButtonNode addTopicButton;
	/**
	 * Its command string embeds this shape's URI, so each button is bound to one topic.
	 */
	private ButtonNode foldButton;

    /**
     * Converts holder-component pixels into world coordinates in pointerInCanvas; useless without
     * canvasHolder.
     */
    private CanvasSource canvas;

	private ComponentHolder canvasHolder;

	private static final Logger logger = LoggerFactory.getLogger(TopicEditPart.class);
	
	public TopicEditPart(MMTopicShape model) {
		super(model);
	}
	
	/**
	 * Order matters: layoutImage reaches createFrames, which must run before the depth, style,
	 * layer and layout steps that dereference frame, borders and handle. Visibility comes after
	 * layout because a hidden shape removes its marker and image nodes there.
	 */
	@Override
	protected void update() {
		super.update();

		MMTopicShape shape = (MMTopicShape) getElement();
		// A detached shape only loses its marker and image nodes; the remaining figures keep their
		// last state.
		if(shape == null || shape.getOwner() == null) {
			removeMarkers();
			removeImageFrame();
			return;
		}

		layoutMarkers(shape);
		layoutImage();

		updateDepths();
		updateStyles();
		updateLayers();
		refreshLineStyles(shape);
		
		// Positions frame, borders, handle, label, markers and image for the current image
		// alignment.
		layoutContents();
		
		applyShapeVisibility();
		
		updateButtons();

		// Passes null as the feature, so boundaries learn only that this topic changed, not which
		// property.
		notifyBoundaries(getElement(), null);
		afterUpdate();
	}
	
	/**
	 * Forwards the change to every sibling boundary part that encloses this topic or one of its
	 * ancestors.
	 */
	private void notifyBoundaries(Notifier model, Object feature) {
		EditPart parent = getParent();
		if(parent != null) {
			parent.getChildren()
				  .stream()
				  .filter(part -> isBoundaryOf(part))
				  .forEach(part -> ((BoundaryEditPart)part).notifyChanged(model, feature));
		}
	}
	
	/**
	 * Walks up the parent chain until getParentTopic returns null. For C under B under A, where A
	 * owns the part's boundary, the third step returns true.
	 */
	private boolean isBoundaryOf(EditPart part) {
		if(!(part instanceof BoundaryEditPart)) {
			return false;
		}
		MMBoundaryShape boundary = (MMBoundaryShape) part.getElement();
		MMTopicShape shape = (MMTopicShape) getElement();
		while(shape != null) {
			if(shape.getBoundary() == boundary) {
				return true;
			}
			shape = shape.getParentTopic();
		}
		return false;
	}
	
	/**
	 * createLabel builds a label only when labelText is null, so an existing label stays as it is
	 * while the parent disposes.
	 */
	@Override
	protected void dispose() {
		initLabel();
		super.dispose();
	}

	/**
	 * Both guards stop repeated calls from re-propagating or firing duplicate selection events.
	 * When the state changes, every child figure follows and one event is fired at the end.
	 */
	@Override
	public void setSelected(boolean selected) {
		if(!isSelectable()) {
			return;
		}
		if(isSelected() == selected) {
			return;
		}
		super.setSelected(selected);

		if(frame != null) { frame.setSelected(selected); }
		if(markers != null) {
			for(int i = 0; i < markers.length; i++) {
				markers[i].setSelected(selected);
			}
		}
		if(imageFrame != null) { imageFrame.setSelected(selected); }
		// An image box detached from its parent is always deselected, whatever the requested
		// state.
		if (imageBox != null) { 
			if (imageBox.getParent() != null) {
				imageBox.setSelected(selected); 
			} else {
				imageBox.setSelected(false); 
			}
		}
		if(bottomBorder != null) { bottomBorder.setSelected(selected); }
		if(topBorder != null) { topBorder.setSelected(selected); }
		if(labelText != null) { labelText.setSelected(selected); }
		if(collapseHandle != null) { collapseHandle.setSelected(selected); }
		
		fireSelectionChanged(selected);
	}
	
	/**
	 * Expects markers to hold one node per entry of the model's marker list, since it indexes the
	 * array by that list's size. Marker nodes always end inactive and unpickable.
	 */
	public void applyShapeVisibility() {
		MMTopicShape shape = (MMTopicShape) getElement();
		if (shape.getModelElement() == null) {return;}
		
		final EList list = shape.getMarkers();
		if(!list.isEmpty()) {
			for(int i = 0; i < list.size(); i++) {
				markers[i].setActive(false);
				markers[i].setPickable(false);
			}
		}
		if (shape.getImage() != null) {
			imageFrame.setActive(true);
			imageFrame.setPickable(true);
			imageBox.setActive(true);
			imageBox.setPickable(true);
		}
		
		// These enable frame and both borders as defaults; the branch below narrows them by shape
		// type, or hides everything.
		frame.setVisible(true);
		frame.setActive(true);
		frame.setPickable(true);
		bottomBorder.setVisible(true);
		bottomBorder.setActive(true);
		bottomBorder.setPickable(true);
		topBorder.setVisible(true);
		topBorder.setActive(true);
		topBorder.setPickable(true);
		
		//	Decide visibility of toggle button.
		collapseHandle.setVisible(shape.isClosed());
		
		labelText.setText(shape.getText());
		labelText.setToolTipText(shape.getText());
		labelText.setFont(FontStyles.getTopicFont(shape));
		labelText.setWrapText(!shape.isAutoResize());
		
		// For the "line" type the frame goes and the underline and top box show; any other type
		// shows the frame and hides both borders. The handle then also needs at least one child
		// topic.
		if (shape.isVisible()) {
			if (ShapeProperties.getShapeType(shape).equals("line")) {
				showLineParts();
			} else {	
				showNonLineParts();
			}
			collapseHandle.setVisible(shape.isClosed() && !shape.getChildTopics().isEmpty());
			labelText.setVisible(true);
		} else {
			// removeImageFrame nulls imageFrame first, so hideAllParts then only hides the parts
			// that remain.
			removeMarkers();
			removeImageFrame();
			hideAllParts();
		}
	}
	
	/**
	 * Hides without removing anything. Only markers and the image parts are optional; frame,
	 * borders, handle and label must exist.
	 */
	private void hideAllParts() {
		if (markers != null) {
			for(int i = 0; i < markers.length; i++) {
				markers[i].setVisible(false);
			}
		}
		if (imageFrame != null) {
			imageFrame.setVisible(false);
		}
		if (imageBox != null ) {
			imageBox.setVisible(false);
		}
		frame.setVisible(false);
		bottomBorder.setVisible(false);
		topBorder.setVisible(false);
		collapseHandle.setVisible(false);
		labelText.setVisible(false);
	}
	
	/**
	 * The underline is drawn but neither active nor pickable, so the top box is what receives the
	 * mouse for line shapes.
	 */
	private void showLineParts() {
		if (markers != null) {
			for(int i = 0; i < markers.length; i++) {
				markers[i].setVisible(false);
				markers[i].setActive(false);
				markers[i].setPickable(false);
			}
		}
		if (imageFrame != null) {
			imageFrame.setVisible(true);
			imageFrame.setActive(true);
			imageFrame.setPickable(true);
		}
		if (imageBox != null ) {
			imageBox.setVisible(true);
			imageBox.setActive(true);
			imageBox.setPickable(true);
		}
		frame.setVisible(false);
		frame.setActive(false);
		frame.setPickable(false);
		bottomBorder.setVisible(true);
		bottomBorder.setActive(false);
		bottomBorder.setPickable(false);
		topBorder.setVisible(true);
		topBorder.setActive(true);
		topBorder.setPickable(true);
	}
	
	/**
	 * Mirrors showLineParts: the frame takes visibility and picking, both borders are switched off
	 * completely.
	 */
	private void showNonLineParts() {
		if (markers != null) {
			for(int i = 0; i < markers.length; i++) {
				markers[i].setVisible(false);
				markers[i].setActive(false);
				markers[i].setPickable(false);
			}
		}
		if (imageFrame != null) {
			imageFrame.setVisible(true);
			imageFrame.setActive(true);
			imageFrame.setPickable(true);
		}
		if (imageBox != null ) {
			imageBox.setVisible(true);
			imageBox.setActive(true);
			imageBox.setPickable(true);
		}
		frame.setVisible(true);
		frame.setActive(true);
		frame.setPickable(true);
		bottomBorder.setVisible(false);
		bottomBorder.setActive(false);
		bottomBorder.setPickable(false);
		topBorder.setVisible(false);
		topBorder.setActive(false);
		topBorder.setPickable(false);
	}
	
	/**
	 * Offsets are taken from the part's own depth. At depth 10, markers and image get 7; label,
	 * handle, image box and underline get 8; frame and top box get 9.
	 */
	public void updateDepths() {
		final int depth = getDepth();
		if(markers != null) {
			for(int i = 0; i < markers.length; i++) {
				markers[i].setDepth(depth - 3);
			}
		}
		if (imageFrame != null) { imageFrame.setDepth(depth - 3); }
		if (imageBox != null) { imageBox.setDepth(depth - 2); }
		
		labelText.setDepth(depth - 2);
		collapseHandle.setDepth(depth - 2);
		frame.setDepth(depth - 1);
		topBorder.setDepth(depth - 1);
		bottomBorder.setDepth(depth - 2);
	}

	private void initLabel() {
		createLabel();
	}

	/**
	 * Built once. The 0x40 attribute is set only when the model element is not read-only, and the
	 * part listens to the label so edits reach it.
	 */
	private void createLabel() {
		MMTopicShape topic = (MMTopicShape)getElement();
		if (labelText == null) {
			labelText = ViewContext.getInstance().createLabel();
			labelText.setModel(topic);
			int attr = 0;
			if (!EObjectUtil.isReadOnly(topic.getModelElement())) {
				attr |= 0x40;
			}
			labelText.setAttributes(attr);
			labelText.setOpacity((byte) 100);
			labelText.setDepth(getDepth() - 2);
			labelText.setLineWidth(0.0F);
			labelText.setFont(FontStyles.getTopicFont(topic));
			labelText.setEditable(true);
			labelText.addListener(this);
			
			addFigure(labelText);			
		}
	}

	/**
	 * Starts from the marker widths plus one spacing, so left, top and bottom images sit right of
	 * the markers. With topic x=100, markers 32 wide and spacing 4, a left image lands at x=146
	 * and y=topY+4. A right image ignores the markers and sits at x+w-10-imageWidth. Any other
	 * alignment value places no image, and createFrames runs in every case.
	 */
	private void layoutImage() {
		MMTopicShape topic = (MMTopicShape) getElement();
		if (topic.getModelElement() == null) {createFrames(topic); return;}
		double markersLength = imagesWidth(true);
		
		// Clearing imageFrame first makes placeImage always build a fresh node; the image box
		// survives only while the model still has an image.
		if(imageFrame != null) {
			removeImageFrame();
		}
		MMImage image = topic.getImage();
		if(image != null) {	
			final String align = ShapeProperties.getImagePosition(topic);
			if ("left".equals(align)) {
				placeImage(topic, image, topic.getLocation().getX() + 10 + markersLength, topic.getLocation().getY() + 4, image.getWidth(),
					image.getHeight(), markersLength);
			} else if ("right".equals(align)) {
				placeImage(topic, image, topic.getLocation().getX() + topic.getWidth() - 10 - image.getWidth(), topic.getLocation().getY() + 4, 
					image.getWidth(), image.getHeight(), markersLength);
			} else if ("top".equals(align)) {
				placeImage(topic, image, topic.getLocation().getX() + 10 + markersLength, topic.getLocation().getY() + 4, 
					image.getWidth(), image.getHeight(), markersLength);
				// When the position of image is at top, add left margin for markers. 
			} else if ("bottom".equals(align)) {
				placeImage(topic, image, topic.getLocation().getX() + 10 + markersLength, topic.getLocation().getY() + topic.getHeight() - 4 - image.getHeight(), image.getWidth(),
					image.getHeight(), markersLength);
			}
			
			markersLength += image.getWidth();
			markersLength += ShapeProperties.getSpacing(topic);
		}
		
		createFrames(topic);
	}
	
	/**
	 * Finds image children carrying the 8192 tag that layoutMarkers sets, drops them from the
	 * child list and clears the array. It does nothing while markers is already null.
	 */
	private void removeMarkers() {
		if(markers != null) {
			final List editParts = getChildren();
			final List deletedEditParts = new ArrayList();
			for(Iterator cit = editParts.iterator(); cit.hasNext();) {
				Object obj = cit.next();
				if (!(obj instanceof ImageNode)) {
					continue;
				}
				ImageNode part = (ImageNode) obj;
				if(part.getAttributes() == 8192) {
					deletedEditParts.add(part);
				}
			}
			editParts.removeAll(deletedEditParts);
			markers = null;
		}
	}
	
	/**
	 * Drops image children carrying the 1024 tag set by placeImage, then the imageFrame figure.
	 * The box is kept while the model has an image so placeImage can reuse it.
	 */
	private void removeImageFrame() {
		if (imageFrame != null) {
			final List editParts = getChildren();
			final List deletedEditParts = new ArrayList();
			for(Iterator cit = editParts.iterator(); cit.hasNext();) {
				Object obj = cit.next();
				if (!(obj instanceof ImageNode)) {
					continue;
				}
				ImageNode part = (ImageNode) obj;
				if(part.getAttributes() == 1024) {
					deletedEditParts.add(part);
				}
			}
			editParts.removeAll(deletedEditParts);
			
			MMImage model =  ((MMTopicShape) getElement()).getImage();
			if (imageFrame != null) {
				removeFigure(imageFrame);
				imageFrame  = null;
			}
			if ((model == null) && (imageBox != null)) {
				removeFigure(imageBox);
				imageBox = null;
			}
		}
	}

	/**
	 * Markers run left to right from x+10 and are bottom-aligned 4 units above the lower edge,
	 * using the bounds height when bounds exist. For a topic at (100,50), height 40, with two
	 * 16x16 markers, they go to (110,70) and (126,70) and the result is 32 plus one spacing. Each
	 * node is fixed, unpickable, inactive, tagged 8192 and added as a child.
	 */
	private double layoutMarkers(MMTopicShape topic) {
		double markersLength = 0;
		if(markers != null) {
			removeMarkers();
		}

		final EList images = topic.getMarkers();
		if(!images.isEmpty()) {
			double shapeHeight = 0;
			Bounds bounds = topic.getBounds();
			if (bounds != null) {
				shapeHeight = bounds.getHeight();
			} else {
				shapeHeight = topic.getHeight();
			}
			
			markers = new ImageNode[images.size()];
			for(int i = 0; i < images.size(); i++) {
				ImageSource imageSource = ImageResources.of((Notifier)images.get(i)).getImageSource();
				markers[i] = new ImageNode(imageSource);
				markers[i].setLocation(10 + topic.getLocation().getX() + markersLength,
						topic.getLocation().getY() + shapeHeight - imageSource.getImageHeight() - 4);
				markers[i].setWidth(imageSource.getImageWidth());
				markers[i].setHeight(imageSource.getImageHeight());
				markers[i].setDepth(getDepth() - 3);
				markers[i].setModel(images.get(i));
				markers[i].setFixed(true);
				markers[i].setPickable(false);
				markers[i].setActive(false);
				markers[i].setAttributes(8192);
				addChild(markers[i], true);
				
				markersLength += imageSource.getImageWidth();
			}
			if (images.size() > 0) {
				markersLength += ShapeProperties.getSpacing(topic);
			}
		}
		return markersLength;
	}
	
	/**
	 * The first call creates the image node and its hit box. Later calls remove the figure, move
	 * and resize it, and add it back, so it stays registered exactly once.
	 */
	private void placeImage(MMTopicShape topic, final MMImage image, double x, double y, double width, double height, double offset) {
		if (image != null) {
			if (imageFrame == null) {
				ImageSource imageSource = ImageResources.of(image).getImageSource();
				imageFrame = new ImageNode(imageSource);
				imageFrame.setModel(image);
				imageFrame.setPickable(true);
				imageFrame.setActive(true);
				imageFrame.setLocation(x, y);
				imageFrame.setWidth(width);
				imageFrame.setHeight(height);
				imageFrame.setAttributes(1024);
				
				addFigure(imageFrame);
			} else {
				removeFigure(imageFrame);
				imageFrame.setLocation(x, y);
				imageFrame.setWidth(width);
				imageFrame.setHeight(height);

				addFigure(imageFrame);
			}
			
			// The hit box's model is the topic shape rather than the image, and the part listens
			// to it. It is registered as a control as well as a figure.
			if (imageBox == null) {
				imageBox = new DiagramFrameFigure();
				imageBox.setAttributes(1024);
				imageBox.setFillStyle((byte) 1);
				imageBox.setLineType((byte) 1);
				imageBox.setLineWidth(0.0F);
				imageBox.setModel(getElement());
				imageBox.setFixed(true);
				imageBox.setPickable(true);
				imageBox.setActive(true);
				imageBox.setLocation(x, y);
				imageBox.setWidth(width);
				imageBox.setHeight(height);
				
				imageBox.addGeometry(imageBox);
				imageBox.addListener(this);
				addControl(imageBox);
				addFigure(imageBox);
			} else {
				removeFigure(imageBox);
				imageBox.setLocation(x, y);
				imageBox.setWidth(width);
				imageBox.setHeight(height);
				addFigure(imageBox);
			}
		}
	}
	
	/**
	 * Each figure is created only while its field is null, so repeated updates reuse them. The
	 * frame and underline line styles are refreshed on every call. The handle starts at the origin
	 * with size 8x8 until layoutFrames moves it.
	 */
	private void createFrames(MMTopicShape topic) {
		if(frame == null) {
			frame = new FrameNode();
			frame.setFillStyle(FRAME_STYLE);
			frame.setAttributes(4 | 1);
			frame.setModel(topic);
			frame.setFilled(true);
			frame.setDepth(getDepth() - 1);
			frame.setLineWidth(ShapeProperties.getLineWidth(topic));
			// The image box becomes part of the frame's geometry only if it already exists when
			// the frame is first created.
			if (imageBox != null) {
				frame.addGeometry(imageBox);
			}
			
			frame.addGeometry(frame);
			frame.addListener(this);
			addControl(frame);

			addFigure(frame);
		}
		frame.setLineStyle(ShapeProperties.getLineStyle(topic));
		
		if(bottomBorder == null) {
			bottomBorder = new EdgeFigure();
			bottomBorder.setFillStyle(FRAME_STYLE);
			bottomBorder.setAttributes(4 | 1);
			bottomBorder.setModel(topic);
			bottomBorder.setFilled(true);
			bottomBorder.setDepth(getDepth() - 2);
			
			bottomBorder.addGeometry(bottomBorder);
			bottomBorder.addListener(this);
			addControl(bottomBorder);

			addFigure(bottomBorder);
		}
		bottomBorder.setLineStyle(ShapeProperties.getLineStyle(topic));
		
		if(topBorder == null) {
			topBorder = new DiagramFrameFigure();
			topBorder.setFillStyle((byte) 1);
			topBorder.setAttributes(4 | 1);
			topBorder.setModel(topic);
			topBorder.setLineWidth(0.0F);
			topBorder.setDepth(getDepth() - 1);
			topBorder.setLineStyle(2);
			
			topBorder.addGeometry(topBorder);
			topBorder.addListener(this);
			addControl(topBorder);

			addFigure(topBorder);
		}
		
		if(collapseHandle == null) {
			collapseHandle = new ToggleNode(0, 0, 8, 8);
			collapseHandle.setFillStyle(FRAME_STYLE);
			collapseHandle.setDepth(getDepth() - 2);
			collapseHandle.setLineWidth(ShapeProperties.getLineWidth(topic));
			collapseHandle.setFilled(true);
			collapseHandle.setLineStyle(LINE_CAP_STYLE);
			
			addControl(collapseHandle);
			addFigure(collapseHandle);
		}
	}
	
	/**
	 * Re-applies the current line style to frame and underline after updateStyles has run, so
	 * style changes take effect on every update.
	 */
	private void refreshLineStyles(MMTopicShape topic) {
		if(frame != null) {
			frame.setLineStyle(ShapeProperties.getLineStyle(topic));
		}
		if(bottomBorder != null) {
			bottomBorder.setLineStyle(ShapeProperties.getLineStyle(topic));
		}
	}
	
	/**
	 * Does nothing before createFrames has run or while the shape has no owner. All colors come
	 * from ShapeProperties on each call, so changed properties apply on the next update.
	 */
	public void updateStyles() {
		if(frame == null) return;
		MMTopicShape topic = (MMTopicShape) getElement();
		if(topic.getOwner() == null) {
			return;
		}

		if(markers != null) {
			for(int i = 0; i < markers.length; i++) {
				markers[i].setAlignment(DEFAULT_ALIGN);
				markers[i].setLineType((byte) 7);
				markers[i].setFillColor(ShapeProperties.getFillColor(topic));
				markers[i].setLineColor(ShapeProperties.getLineColor(topic));
			}
		}
		if (imageFrame != null) {
			imageFrame.setAlignment(DEFAULT_ALIGN);
			imageFrame.setLineType((byte) 7);
			imageFrame.setFillColor(ShapeProperties.getFillColor(topic));
			imageFrame.setLineColor(ShapeProperties.getLineColor(topic));
		}
		if (imageBox != null) {
			imageBox.setFillStyle((byte) 1);
			imageBox.setLineType((byte) 1);
			imageBox.setAlignment(DEFAULT_ALIGN);
			// The hit box gets fully transparent fill and line colors, so it draws nothing yet
			// keeps its bounds for picking.
			imageBox.setFillColor(fadedFillOf(topic));
			imageBox.setLineColor(fadedLineOf(topic));
		}
		frame.setAlignment(DEFAULT_ALIGN);
		frame.setLineType((byte) 7);
		frame.setFillColor(ShapeProperties.getFillColor(topic));
		frame.setLineColor(ShapeProperties.getLineColor(topic));

		bottomBorder.setAlignment(DEFAULT_ALIGN);
		bottomBorder.setLineType((byte) 7);
		bottomBorder.setFillColor(ShapeProperties.getFillColor(topic));
		bottomBorder.setLineColor(ShapeProperties.getLineColor(topic));

		topBorder.setAlignment(DEFAULT_ALIGN);
		topBorder.setLineType((byte) 7);
		// With a fill, the top box is painted opaque in the fill color for both line and body at
		// width 1. Without one it becomes unfilled, transparent and zero-width.
		if (ShapeProperties.getFill(topic) != null) {
			topBorder.setFilled(true);
			topBorder.setLineWidth(1.0F);
			topBorder.setLineColor(ShapeProperties.getFillColor(topic));
			topBorder.setFillAlpha(1.0F);
			topBorder.setFillColor(ShapeProperties.getFillColor(topic));
		} else {
			topBorder.setLineColor(ViewContext.getInstance().getDefaultLineColor());
			topBorder.setFillAlpha(0.0F);
			topBorder.setFilled(false);
			topBorder.setLineWidth(0.0F);
		}

		labelText.setAlignment(DEFAULT_ALIGN);
		labelText.setFillColor(ShapeProperties.getFillColor(topic));
		labelText.setTextColor(ShapeProperties.getTextColor(topic));

		collapseHandle.setFillStyle(LINE_CAP_STYLE);
		collapseHandle.setAlignment(DEFAULT_ALIGN);
		collapseHandle.setFillColor(ShapeProperties.getFillColor(topic));
		collapseHandle.setLineColor(ShapeProperties.getLineColor(topic));
	}
	
	/**
	 * Keeps the RGB of the fill color and sets alpha to 0; a fill of (255,200,0) becomes
	 * (255,200,0,0).
	 */
	private WidgetColor fadedFillOf(DiagramElement topic) {
		WidgetColor fillColor = ShapeProperties.getFillColor(topic);
		return new AlphaColor(new Color(fillColor.getRed(),
									   fillColor.getGreen(),
									   fillColor.getBlue(),
									   0));
	}
	
	/**
	 * Same as fadedFillOf, applied to the line color.
	 */
	private WidgetColor fadedLineOf(DiagramElement topic) {
		WidgetColor lineColor = ShapeProperties.getLineColor(topic);
		return new AlphaColor(new Color(lineColor.getRed(),
									   lineColor.getGreen(),
									   lineColor.getBlue(),
									   0));
	}

	/**
	 * Line shapes move frame and top box down to layer 1 with the image box. Other shapes put them
	 * on layer 3 with the markers and the underline.
	 */
	public void updateLayers() {
		if(markers != null) {
			for(int i = 0; i < markers.length; i++) {
				markers[i].setLayer((byte) 3);
			}
		}
		if(imageFrame != null) {
			imageFrame.setLayer((byte) 2);
		}
		if(imageBox != null) {
			imageBox.setLayer((byte) 1);
		}
		if (ShapeProperties.getShapeType((MMTopicShape)getElement()).equals("line")){
			frame.setLayer((byte) 1);
			topBorder.setLayer((byte) 1);
		} else {
			frame.setLayer((byte) 3);
			topBorder.setLayer((byte) 3);
		}
		bottomBorder.setLayer((byte) 3);
	}


	 /**
	  * Dispatches on the image-position property. An unrecognized value runs none of the layouts,
	  * so frames, handle and label keep their previous placement.
	  */
	 public void layoutContents() {
	    	MMTopicShape topic = (MMTopicShape) getElement();
			if (topic.getOwner() == null) {return;}
	    	
	    	final String align = ShapeProperties.getImagePosition(topic);
			if ("left".equals(align)) {
				layoutLeft();
			} else if ("right".equals(align)) {
				layoutRight();
			} else if ("top".equals(align)) {
				layoutTop();
			} else if ("bottom".equals(align)) {
				layoutBottom();
			}
		}
	 
	 
	 /**
	  * For a topic at (100,50) sized 120x40, the frame and top box cover (100,50,120,40) and the
	  * underline runs from (100,90) to (220,90).
	  */
	 public void layoutFrames () {

		MMTopicShape topic = ((MMTopicShape) getElement());
		if (topic.getOwner() == null) {return;}
		final Point p = topic.getLocation();
		final double w = topic.getWidth();
		final double h = topic.getHeight();
		final double x = p.getX();
		final double y = p.getY();
		
		frame.setFrame(x, y, w, h);
		// bottomFrame
		final GeomPoint[] bottomPoints= new GeomPoint[2];
		bottomPoints[0] = new GeomPoint(x, y + h);
		bottomPoints[1] = new GeomPoint(x + w, y + h);
		bottomBorder.setPoints(bottomPoints);

		// topFrame
		topBorder.setLocation(x, y);
		topBorder.setWidth(w);
		topBorder.setHeight(h);
				

		// Collapse Handle position
		if (topic.getOrientation().equals(MMOrientationKind.RIGHT)) {
			if (ShapeProperties.getShapeType(topic).equals("line")) {
				collapseHandle.setLocation(x + w, y + h - 4);	
			} else {
				collapseHandle.setLocation(x + w, y + h / 2 - 4);
			}
		} else {
			if (ShapeProperties.getShapeType(topic).equals("line")) {
				collapseHandle.setLocation(x - 8, y + h - 4);
			} else {
				collapseHandle.setLocation(x - 8, y + h / 2 - 4);	
			}
		}
		labelText.setWrapText(!topic.isAutoResize());
	}	    

	/**
	 * Every node gets the same given location; only the returned width advances. With no markers
	 * it returns 0 and leaves the markers field untouched, otherwise it returns the total width
	 * plus one spacing.
	 */
	public double layoutMarkersAt(MMTopicShape topic, double markerX, double markerY) {
		double markersLength = 0;
		final EList images = topic.getMarkers();
		if (!images.isEmpty()) {
			markers = new ImageNode[images.size()];
			for(int i = 0; i< images.size(); i++) {
				ImageSource imageSource = ImageResources.of((Notifier) images.get(i)).getImageSource();
				markers[i] = new ImageNode(imageSource);
				markers[i].setLocation(markerX, markerY);
				markers[i].setWidth(imageSource.getImageWidth());
				markers[i].setHeight(imageSource.getImageHeight());
				
				markersLength += imageSource.getImageWidth();
			}
			if (images.size() > 0) {
				markersLength += ShapeProperties.getSpacing(topic);
			}
		}
		return markersLength;
	}

	 /**
	  * Returns posX plus the image width, e.g. 36 + 48 = 84, or posX unchanged when there is no
	  * image.
	  */
	 public double placeImageAt(MMTopicShape topic, final MMImage image, double imagePosX, double imagePosY, double posX){
		 if (image != null) {
			 ImageSource imageSource = ImageResources.of(image).getImageSource();
			 imageFrame = new ImageNode(imageSource);
			 imageFrame.setLocation(imagePosX, imagePosY);
			 imageFrame.setWidth(image.getWidth());
			 imageFrame.setHeight(image.getHeight());
			 posX += image.getWidth();
		 }
		 return posX;
	 }
	 
	 
	/**
	 * The result is the image height plus spacing, not added to the incoming posY; a 48-high image
	 * with spacing 4 yields 52.
	 */
	public double placeImageBelow (MMTopicShape topic, final MMImage image, double imagePosX, double imagePosY, double posY){
		 if (image != null) {
			 ImageSource imageSource = ImageResources.of(image).getImageSource();
			 imageFrame = new ImageNode(imageSource);
			 imageFrame.setLocation(imagePosX, imagePosY);
			 imageFrame.setWidth(image.getWidth());
			 imageFrame.setHeight(image.getHeight());
			 posY = image.getHeight() + ShapeProperties.getSpacing(topic);
		 }
		 return posY;
	 }
	 
	/**
	 * The text box is inset 10 units left and 4 top and bottom, with width w-18-labelOffsetX. For
	 * the left alignment, with w=120, h=40 and labelOffsetX=88, that gives x=px+98, y=py+4, width
	 * 14 and height 32. Right alignment also subtracts the spacing and image width. Top shifts y
	 * by labelOffsetY and shortens by the image height. Bottom keeps y and only shortens.
	 */
	public void layoutLabel(double labelOffsetX, double labelOffsetY) {
		MMTopicShape topic = (MMTopicShape) getElement();
		MMImage image = topic.getImage();
		if (topic.getOwner() == null) {return;}
		labelText.setFont(ShapeProperties.getFont(topic));
		final Point p = topic.getLocation();
		final double w = topic.getWidth();
		final double h = topic.getHeight();

		final String align = ShapeProperties.getImagePosition(topic);
		if ("left".equals(align)) {
			final double x = p.getX() + 10 + labelOffsetX;
			final double y = p.getY() + 4;
			final double width = w - 20 + 2 - labelOffsetX;
			final double height = h - 4 - 4;
			debugLayout("updateCommentLeft()", w, h, labelOffsetX, x, y, width, height);
			labelText.setTextBounds(x, y, width, height);
		} else if ("right".equals(align)) {
			final double x = labelOffsetX + p.getX() + 10;
			final double y = p.getY() + 4;
			double width = w - 20 + 2 - labelOffsetX;
			final double height = h - 4 - 4;
			if (image != null){
				width = width - ShapeProperties.getSpacing(topic) - image.getWidth();
			}
			labelText.setTextBounds(x, y, width, height);
			debugLayout("updateCommentRight()", w, h, labelOffsetX, x, y, width, height);
		} else if ("top".equals(align)) {
			double x = 0;
			// For the top alignment the label follows the image node's left edge when one exists;
			// otherwise it uses the topic edge plus the marker offset.
			if (imageFrame != null) {
				x = imageFrame.getLeft() + 10;
			} else {
				if (labelOffsetX == 0) {
					x = topic.getLocation().getX() + 10;
				} else {
					x = topic.getLocation().getX() + 10 + labelOffsetX;
				}
			}
			final double y = p.getY() + 4 + labelOffsetY;
			final double width = w - 20 + 2 - labelOffsetX;
			double height = h - 4 - 4;
			if (image != null){
				height -= image.getHeight();
			}
			labelText.setTextBounds(x, y, width, height);
			debugBounds("updateCommentTop()", w, h, labelOffsetX, labelOffsetY,  x , y, width, height);

		} else if ("bottom".equals(align)) {
			double x = 0;
			if (imageFrame != null) {
				x = imageFrame.getLeft();
			} else {
				x = topic.getLocation().getX() + 10 + labelOffsetX;
			}
			double y = p.getY() + 4;
			final double width = w - 20 + 2 - labelOffsetX;
			double height = h - 4 - 4;
			if (image != null){
				height -= image.getHeight();
			}
			labelText.setTextBounds(x, y, width, height);
			debugBounds("updateCommentBottom()", w, h, labelOffsetX,labelOffsetY,  x , y, width, height);
		}
	}
	 

	/**
	 * Lays out the markers, the image and the label when the image is aligned to the left.
	 */
	public void layoutLeft() {

		// Markers are bottom-aligned using the first marker's height. The image follows them at
		// y+4, and labelOffsetX grows by image width plus spacing, so markers 36 and image 48 give
		// a label offset of 88.
		MMTopicShape topic = (MMTopicShape) getElement();
		MMImage image = topic.getImage();
		if (topic.getOwner() == null) {return;}
		double labelOffsetX = 0;
		double labelOffsetY = 0;
		final double markerX = 10 + topic.getLocation().getX() + labelOffsetX;
		final EList markers = topic.getMarkers();
		double markerY = topic.getLocation().getY() + topic.getHeight() - 4;
		if (!markers.isEmpty()) {
			double markerHeight = ImageResources.of((Notifier) markers.get(0)).getImageSource().getImageHeight();
			markerY -= markerHeight;
		}
		labelOffsetX = layoutMarkersAt(topic, markerX, markerY);
		if (image != null) {
			final double imagePosX = 10 + topic.getLocation().getX() + labelOffsetX;
			final double imagePosY = 4+ topic.getLocation().getY();
			labelOffsetX = placeImageAt(topic, image, imagePosX, imagePosY, labelOffsetX);
			labelOffsetX += ShapeProperties.getSpacing(topic);
		}
		layoutFrames();
		layoutLabel(labelOffsetX, labelOffsetY);
	}
	 
	 /**
	  * Lays out the markers, the label and the image when the image is aligned to the right.
	  */
	 public void layoutRight(){


		 // Markers are pushed to the right edge: with x=100, w=120 and markers 32 wide, markerX =
		 // 110 + (112 - 32) = 190.
		 MMTopicShape topic = (MMTopicShape) getElement();
		 MMImage image = topic.getImage();
		 if (topic.getOwner() == null) {return;}
		 final Point p = topic.getLocation();
		 final double w = topic.getWidth();
		 double labelOffsetX = 0;
		 double labelOffsetY = 0;
		 double markerX = 10 + topic.getLocation().getX();
		 markerX = markerX + (10 + w - 20 + 2 - imagesWidth(false));
		 markerX += labelOffsetX;
		 final EList markers = topic.getMarkers();
		 double markerY = topic.getLocation().getY() + topic.getHeight() - 4;
		 if(!markers.isEmpty()) {
			 double markerHeight = ImageResources.of((Notifier) markers.get(0)).getImageSource().getImageHeight();
			 markerY -= markerHeight;
		 }
		 labelOffsetX = layoutMarkersAt(topic, markerX, markerY);
		 layoutFrames();
		 layoutLabel(labelOffsetX, labelOffsetY);

		 // The image is placed after the label because the right-aligned label width comes from
		 // the model image size, not from this node.
		 if (image != null) {
			 final double imagePosX = p.getX() + w - 10 - image.getWidth();
			 final double imagePosY = p.getY() + 4;
			 labelOffsetX = placeImageAt(topic,image, imagePosX, imagePosY, labelOffsetX);
			 
		 }
	 }
	 
	 /**
	  * The image sits at x + labelOffsetX without the 10-unit inset, and labelOffsetY becomes image
	  * height plus spacing, pushing the label below it.
	  */
	 public void layoutTop() {
		 MMTopicShape topic = (MMTopicShape) getElement();
		 MMImage image = topic.getImage();
		 if (topic.getOwner() == null) {return;}
		 double labelOffsetX = 0;
		 double labelOffsetY = 0;
		 final double markerX = 10 + topic.getLocation().getX() + labelOffsetX;
		 final EList markers = topic.getMarkers();
		 double markerY = topic.getLocation().getY() + topic.getHeight() - 4;
		 if (!markers.isEmpty()) {
			 double markerHeight = ImageResources.of((Notifier) markers.get(0)).getImageSource().getImageHeight();
			 markerY -= markerHeight;
		 }
		 labelOffsetX = layoutMarkersAt(topic, markerX, markerY);
		 if (image != null) {
			 final double imagePosX = topic.getLocation().getX() + labelOffsetX;
			 final double imagePosY = topic.getLocation().getY() + 4;
			 labelOffsetY = placeImageBelow(topic, image, imagePosX, imagePosY, labelOffsetY);
		 }

		 layoutFrames();
		 layoutLabel(labelOffsetX, labelOffsetY);
	 }

	 /**
	  * Computes labelOffsetY like layoutTop, but layoutLabel's bottom branch keeps the label at y+4
	  * and only shortens it by the image height.
	  */
	 public void layoutBottom() {
		 MMTopicShape topic = (MMTopicShape) getElement();
		 MMImage image = topic.getImage();
		 if (topic.getOwner() == null) {return;}
		 double labelOffsetX = 0;
		 double labelOffsetY = 0;
		 final double markerX = 10 + topic.getLocation().getX() + labelOffsetX;
		 final List markers = topic.getMarkers();
		 double markerY = topic.getLocation().getY() + topic.getHeight() - 4;
		 if (!markers.isEmpty()) {
			 double markerHeight = ImageResources.of((Notifier) markers.get(0)).getImageSource().getImageHeight();
			 markerY -= markerHeight;
		 }
		 labelOffsetX = layoutMarkersAt(topic, markerX, markerY);
		 if (image != null) {
				final double imagePosX = topic.getLocation().getX() + 10 + labelOffsetX;
				final double imagePosY = topic.getLocation().getY() + 4;
				labelOffsetY = placeImageBelow(topic, image, imagePosX, imagePosY, labelOffsetY);
		 }

		 layoutFrames();
		 layoutLabel(labelOffsetX, labelOffsetY);
	 
	 }

	/**
	 * Copies a figure's selection into the part; setSelected then spreads it to the other figures.
	 */
	public void syncSelection(SelectableFigure selectableElement) {
		boolean sel = selectableElement.isSelected();
		if (isSelected() == sel) {
			return;
		}
		setSelected(sel);
	}
	
	/**
	 * Reads the frame bounds, so it may be called only after createFrames; the message is built
	 * only while debugEnabled is true.
	 */
	public void debugBounds(String message, double topW, double topH, double labelOffsetX, double labelOffsetY, double xc, double yc, double wc, double hc) {
		if (debugEnabled) {
			logger.debug(message);
			logger.debug("w=" + topW + " h=" + topH + " iconWidth=" + labelOffsetX + " iconHeight=" + labelOffsetY);
			logger.debug("frame x=" + frame.getLeft() + " y=" + frame.getTop() + " w=" + frame.getWidth() + " h=" + frame.getHeight());
			logger.debug("label x=" + xc + " y=" + yc + " w=" + wc + " h=" + hc);
		}
	}
	
	/**
	 * Same output as debugBounds through parameterized logging, without the vertical offset.
	 */
	public void debugLayout(String message, double topW, double topH, double labelOffsetX, double xc, double yc, double wc, double hc) {
		if (debugEnabled) {
			logger.debug(message);
			logger.debug("w={} h={} iconWidth={}", topW, topH, labelOffsetX);
			logger.debug("frame x={} y={} w={} h={}", frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight());
			logger.debug("label x={} y={} w={} h={}", xc, yc, wc, hc);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// from here -->Methods for updating button editParts.
	/////////////////////////////////////////////////////////////////////////////
	
	protected void updateButtons() {
		// Buttons are created or removed first, then positioned, then placed 4 below the part
		// depth.
		updateMainButtons();
		layoutAddButton();
		layoutFoldButton();
		setButtonDepth(getDepth() - 4);
	}
	
	private void updateMainButtons() {
		updateAddButton();
		updateFoldButton();
	}
	
	/**
	 * No add button is managed when the language setting is "J" or the owner is read-only. It is
	 * removed when any ancestor is closed; otherwise it is created once and handed to addButton
	 * again on each call.
	 */
	private void updateAddButton() {
		if("J".equals(LanguageSettings.getLanguage())) {
			return;
		}
		MMTopicShape topic = (MMTopicShape) getElement();
		if(topic.getOwner() != null
				&& EObjectUtil.isReadOnly(topic.getOwner())) { return; }
		if (hasClosedAncestor(topic)
				 || !canAddTopic()) {
			if(addTopicButton != null) {
				removeButton(addTopicButton);
				addTopicButton = null;
			}
		} else {
			if(addTopicButton == null) {
				final ImageResource buttonIcon = new ImageResource((ImageIcon) ViewIcons.getAddIcon());
				addTopicButton = new ButtonNode(buttonIcon, "CreateMMTopic", 1);
			}
			addButton(addTopicButton);
		}
	}
	
	/**
	 * A fold button exists only while canFold holds; once created its command and toggle settings
	 * stay fixed, and layoutFoldButton refreshes its icon.
	 */
	private void updateFoldButton() {
		final MMTopicShape shape = (MMTopicShape) getElement();
		if (canFold(shape)) {
			if(foldButton == null) {
				final ImageResource buttonIcon = new ImageResource(foldIcon(shape));
				final String command = "OpenCloseMMTopic%" + String.valueOf(EcoreUtil.getURI(shape));
				foldButton = new ButtonNode(buttonIcon, command, 1);
				foldButton.setToggle(true);
				foldButton.setInset(0);
			}
		} else if (foldButton != null) {
			removeButton(foldButton);
			foldButton = null;
		}
		addButton(foldButton);
	}
	
	/**
	 * A closed topic shows the expand icon, an open one the collapse icon.
	 */
	private ImageIcon foldIcon(final MMTopicShape shape) {
		return shape.isClosed() ? ((ImageIcon)ViewIcons.getExpandIcon())
							: ((ImageIcon)ViewIcons.getCollapseIcon());
	}
	
	/**
	 * Root topics, childless topics and topics under a closed ancestor get no fold button.
	 */
	private boolean canFold(final MMTopicShape shape) {
		if (shape.isRoot()) { return false; }
		if (shape.getChildTopics().isEmpty()) { return false; }
		if (hasClosedAncestor(shape)) { return false; }
		return true;
	}
	
	/**
	 * Returns true as soon as any ancestor up the chain reports isClosed; the topic's own state is
	 * not checked.
	 */
	private boolean hasClosedAncestor(MMTopicShape topic) {
		MMTopicShape parent = topic.getParentTopic();
		while (parent != null) {
			if (parent.isClosed()) {
				return true;
			}
			parent = parent.getParentTopic();
		}
		return false;
	}
	
	/**
	 * Always true, so only the ancestor check in updateAddButton decides.
	 */
	private boolean canAddTopic() {
		return true;
	}
	
	/**
	 * sideOf is consulted twice, once for the position and once for the command, and both read the
	 * live pointer. A null anchor removes the button.
	 */
	private void layoutAddButton() {
		if("J".equals(LanguageSettings.getLanguage())) {
			return;
		}
		if(addTopicButton == null) { return; }

		MMTopicShape topic = (MMTopicShape) getElement();
		if(topic == null) { return; }
		if(topic.getOwner() != null
				&& EObjectUtil.isReadOnly(topic.getOwner())) { return; }
		
		GeomPoint anchor = addButtonPosition(topic, addTopicButton);
		if(anchor == null) {
			removeButton(addTopicButton);
			addTopicButton = null;
		} else {
			addTopicButton.setCommand(addButtonKind());
			refreshButton(addTopicButton);
			addTopicButton.moveTo(anchor);
		}
	}

	/**
	 * @return location of addTopicButton,
	 *         null if add button can not be put around topic.
	 */
	public GeomPoint addButtonPosition(final MMTopicShape topic, final ButtonNode addButton) {
		// For a topic at (100,50), 120x40, with a 16x16 button: the right side gives (212, 48.7),
		// the top side gives (152, 33). The root gets no top or bottom button, and an unknown side
		// returns null.
		final Point p = topic.getLocation();
		final double left = p.getX();
		final double top = p.getY();
		final double w = topic.getWidth();
		final double h = topic.getHeight();
		final double addButtonIconWidth = addButton.getWidth();
		final double addButtonIconHeight = addButton.getHeight();

		final int side = sideOf(new GeomRect(left, top, w, h), null, null);

		final double x;
		final double y;
		if(SIDE_TOP == side) {
			if(topic.isRoot()) { return null; }
			x = left + w / 2 - addButtonIconWidth / 2;
			y = top - addButtonIconHeight - 1;
		} else if(SIDE_LEFT == side) {
			x = left - addButtonIconWidth / 2;
			y = top + h / 6 - addButtonIconHeight / 2;
		} else if(SIDE_BOTTOM == side) {
			if(topic.isRoot()) { return null; }
			x = left + w / 2 - addButtonIconWidth / 2;
			y = top + h + 1;
		} else if(SIDE_RIGHT == side) {
			x = left + w - addButtonIconWidth / 2;
			y = top + h / 6 - addButtonIconHeight / 2;
		} else {
			return null;
		}
		return new GeomPoint(x, y);
	}

	/**
	 * Each edge forms a triangle with its two corners and ptWC, the center by default, and the
	 * first triangle containing the pointer wins. Failing that, the pointer inside the edge's
	 * outer strip, optionally merged with margins' entry for that side, also selects it. Sides are
	 * tried in index order, and with no pointer in the canvas the result is -1.
	 */
	public int sideOf(GeomRect bndsWC, GeomPoint ptWC, Map<Integer, GeomPoint> margins) {
		final GeomPoint[] corners = cornersOf(bndsWC);
		if(ptWC == null) {
			ptWC = new GeomPoint(bndsWC.getCenterX(), bndsWC.getCenterY());
		}
		final GeomPoint ptDC = pointerInCanvas();
		if(ptDC != null) {
			for(int i = 0; i < corners.length; i++) {
				int mark1 = i;
				int mark2 = i + 1;
				if(mark2 >= corners.length) { mark2 = 0; }
				Polygon triangle = new Polygon();
				triangle.addPoint((int) corners[mark1].x, (int) corners[mark1].y);
				triangle.addPoint((int) corners[mark2].x, (int) corners[mark2].y);
				triangle.addPoint((int)ptWC.x, (int)ptWC.y);
				if(triangle.contains(ptDC)) {
					return i;
				}
				GeomRect mouseArea = hitZone(bndsWC, i);
				if(margins != null) {
					GeomPoint margin = margins.get(i);
					if(margin != null) {
						mouseArea.add(margin);
					}
				}
				if(mouseArea.contains(ptDC)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Corners go top-left, bottom-left, bottom-right, top-right, which fixes the side numbering
	 * used by sideOf.
	 */
	private GeomPoint[] cornersOf(GeomRect rect) {
		GeomPoint[] corners = new GeomPoint[4];
		corners[0] = new GeomPoint(rect.x, rect.y);
		corners[1] = new GeomPoint(rect.x, rect.y + rect.height);
		corners[2] = new GeomPoint(rect.x + rect.width, rect.y + rect.height);
		corners[3] = new GeomPoint(rect.x + rect.width, rect.y);
		return corners;
	}
	
	/**
	 * Returns null unless canvas and holder are set, pointer info is available and the pointer
	 * lies inside the holder component. The screen point is converted to component pixels, then to
	 * world coordinates.
	 */
	private GeomPoint pointerInCanvas() {
		if(canvas != null && canvasHolder != null) {
			final PointerInfo pointerInfo = MouseInfo.getPointerInfo();
			if (pointerInfo == null) {
				return null;
			}
			java.awt.Point pointerLP = pointerInfo.getLocation();
			Component holderComponent = canvasHolder.getComponent();
			SwingUtilities.convertPointFromScreen(pointerLP, holderComponent);
			if(holderComponent.contains(pointerLP.x, pointerLP.y)) {
				final double x = canvas.toWorldCoordX(pointerLP.x);
				final double y = canvas.toWorldCoordY(pointerLP.y);
				return new GeomPoint(x, y);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * For bounds (100,50,120,40) the zones are top (100,25,120,25), left (75,50,25,40), bottom
	 * (100,90,120,25) and right (220,50,25,40). Any other index yields null.
	 */
	private GeomRect hitZone(GeomRect zoneWC, int i) {
		GeomRect detectArea = null;
		if(i == SIDE_TOP) {
			detectArea = new GeomRect((int) zoneWC.x, (int)(zoneWC.y - HIT_MARGIN),
										 zoneWC.getWidth(), HIT_MARGIN);
		} else if(i == SIDE_LEFT) {
			detectArea = new GeomRect((int)(zoneWC.x - HIT_MARGIN), (int) zoneWC.y,
										 HIT_MARGIN, zoneWC.getHeight());
		} else if(i == SIDE_BOTTOM) {
			detectArea = new GeomRect((int) zoneWC.x, (int)(zoneWC.y + zoneWC.getHeight()),
										 zoneWC.getWidth(), HIT_MARGIN);
		} else if(i == SIDE_RIGHT) {
			detectArea = new GeomRect((int)(zoneWC.x + zoneWC.getWidth()), (int) zoneWC.y,
										 HIT_MARGIN, zoneWC.getHeight());
		}
		return detectArea;
	}
	
	/**
	 * For a non-root topic lying right of its parent, the left side creates a parent topic and the
	 * right side a child; a topic left of its parent gets the reverse. The bottom and top sides
	 * create a sibling after or before the topic. The root offers "%left" or "%right" children and
	 * nothing on top or bottom.
	 */
	private Command addButtonKind() {
		final MMTopicShape topic = (MMTopicShape) getElement();
		if(topic == null) { return null; }

		final Point location = topic.getLocation();
		final double left = location.getX();
		final double top = location.getY();
		final double w = topic.getWidth();
		final double h = topic.getHeight();
		final GeomRect bndsWC = new GeomRect(left, top, w, h);
		final int side = sideOf(bndsWC, null, null);
		switch (side) {
		case SIDE_LEFT:
			return new Command(topic.isRoot() ? "CreateMMTopic%left"
											  : left > topic.getParentTopic().getLocation().getX()
											  		? "CreateMMParentTopic"
											  		: "CreateMMTopic");
		case SIDE_BOTTOM:
			return topic.isRoot() ? null
											: new Command("CreateMMBrotherTopic");
		case SIDE_RIGHT:
			return new Command(topic.isRoot() ? "CreateMMTopic%right"
											  : left > topic.getParentTopic().getLocation().getX()
											  		? "CreateMMTopic"
											  		: "CreateMMParentTopic");
		case SIDE_TOP:
			return topic.isRoot() ? null
											: new Command("CreateMMBrotherTopic%previous");
		}
		return null;
	}

	/**
	 * The icon is reset on every layout so it tracks the current closed state.
	 */
	private void layoutFoldButton() {
		if(null != foldButton) {
			MMTopicShape topic = (MMTopicShape) getElement();
			foldButton.setIcon(new ImageResource(foldIcon(topic)));
			GeomPoint anchor = foldButtonPosition();
			if(null == anchor) {
				removeButton(foldButton);
				foldButton = null;
			} else {
				refreshButton(foldButton);
				foldButton.moveTo(anchor);
			}
		}
	}
	
	/**
	 * The button is centered vertically, or on the bottom edge for line shapes. It overlaps the
	 * topic by 2 units, just left of minX for LEFT orientation, otherwise at maxX-2, e.g. 218 for
	 * maxX 220.
	 */
	private GeomPoint foldButtonPosition() {
		final MMTopicShape topic = (MMTopicShape) getElement();
		final double x;
		final double y;
		if (ShapeProperties.getShapeType(topic).equals("line")) {
			y = topic.getMaxY() - foldButton.getHeight() / 2;
		} else {
			y = topic.getCenterY() - foldButton.getHeight() / 2;
		}
		if (topic.getOrientation().equals(MMOrientationKind.LEFT)) {
			x = topic.getMinX() - foldButton.getWidth() + 2;
		} else {
			x = topic.getMaxX() - 2;
		}
		return new GeomPoint(x, y);
	}
	
	public ToggleNode getCollapseHandle() {
		return collapseHandle;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// <--this bit is all about buttons.
	/////////////////////////////////////////////////////////////////////////////

	public void setCanvas(CanvasSource canvas) {
		// Until both canvas and holder are set, sideOf returns -1 and layoutAddButton removes any
		// add button.
		this.canvas = canvas;
	}

	public void setCanvasHolder(ComponentHolder canvasPanel) {
		canvasHolder = canvasPanel;
	}
	
	/**
	 * Sums the widths of the marker images of the current TopicShape.
	 * 
	 * @param withSpacing whether to add the spacing after the markers
	 * @return the total width
	 */
	public double imagesWidth(boolean withSpacing) {
		// Sums widths from the marker image sources, not from nodes, and adds one spacing when
		// withSpacing is true even with no markers. Two 16-wide markers with spacing 4 give 36.
		double w = 0.0;
		for(Iterator images = ((MMTopicShape) getElement()).getMarkers().iterator(); images.hasNext();) {
			final MMImage image = (MMImage) images.next();
			w += ImageResources.of(image).getImageSource().getImageWidth();
		}
		if (withSpacing){
			w += ShapeProperties.getSpacing((DiagramElement) getElement());
		}
		return w;
	}

	public List<ElementProvider> getLinkedShapes() {
		// The root has no links. Other topics expect both their branch edge part and their parent
		// topic's part among the parent's children, since Optional.get throws when either is
		// absent.
		MMTopicShape topic = (MMTopicShape) getElement();
		if (topic.isRoot()){
			return Collections.emptyList();
		} else {
			final List elements = new ArrayList();
			elements.add(findBranchEdge());
			elements.add(findParentTopicPart());
	
			return elements;
		}
	}
	
	private ElementProvider findBranchEdge() {
		return (ElementProvider) getParent().getChildren().stream()
		  .filter(part -> isBranchEdgeOf(part))
		  .findFirst().get();
	}
	
	/**
	 * Matches by identity against this topic's own branch edge.
	 */
	private boolean isBranchEdgeOf(Object part) {
		if(part instanceof BranchEdgeEditPart == false) {
			return false;
		}
		final MMBranchEdge edge = (MMBranchEdge) ((BranchEdgeEditPart)part).getElement();
		final MMTopicShape topic = (MMTopicShape) getElement();
		if (topic.getBranchEdge()== edge){
			return true;
		}
		return false;
	}
	
	private ElementProvider findParentTopicPart() {
		return (ElementProvider) getParent().getChildren().stream()
		  .filter(part -> isParentTopicPart(part))
		  .findFirst().get();
	}
	
	/**
	 * Matches the part whose shape is this topic's parent topic.
	 */
	private boolean isParentTopicPart(Object part) {
		if(part instanceof TopicEditPart == false) {
			return false;
		}
		final MMTopicShape parentTopic = (MMTopicShape) ((TopicEditPart)part).getElement();
		final MMTopicShape topic = (MMTopicShape) getElement();
		if (topic.getParentTopic() == parentTopic){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a new, unattached frame figure; the caller decides where it goes.
	 */
	public EditPart createPlaceholder() {
		DiagramFrameFigure placeholderFigure = new DiagramFrameFigure();
		placeholderFigure.setFillStyle((byte) 3);
		placeholderFigure.setLinePattern((byte) 0);
		placeholderFigure.setLineStyle(2);
		return placeholderFigure;
	}

	/**
	 * Copies the frame's bounds into bnds and returns the frame. When there is no frame, bnds is
	 * untouched and null is returned.
	 */
	protected FigureDecorator frameFor(GeomRect bnds) {
		if(frame != null) {
			bnds.x = frame.getLeft();
			bnds.y = frame.getTop();
			bnds.width = frame.getWidth();
			bnds.height = frame.getHeight();
		}
		return frame;
	}
	
	/**
	 * The frame handle is tested before the image box; the first hit fills bnds with that figure's
	 * bounds.
	 */
	protected FigureDecorator hitTestShape(int hitMark, GeomPoint ptWC, GeomRect bnds) {
		if(frame != null
				&& hitsPoint(frame, hitMark, ptWC)) {
			bnds.x = frame.getLeft();
			bnds.y = frame.getTop();
			bnds.width = frame.getWidth();
			bnds.height = frame.getHeight();
			return frame;
		}
		if(imageBox != null
				&& hitsPoint(imageBox, hitMark, ptWC)) {
			bnds.x = imageBox.getLeft();
			bnds.y = imageBox.getTop();
			bnds.width = imageBox.getWidth();
			bnds.height = imageBox.getHeight();
			return imageBox;
		}
		return null;
	}

	/**
	 * The root gets fill style 3; other topics get fill style 4 and line style 2.
	 */
	protected EditPart createDragShape(GeomRect bnds) {
		MMTopicShape topic = (MMTopicShape) getElement();
		DiagramFrameFigure dragShape = new DiagramFrameFigure(bnds);
		dragShape.setLinePattern((byte) 0);
		if (topic.isRoot()) {
			dragShape.setFillStyle((byte) 3);
		} else {
			dragShape.setFillStyle((byte) 4);
			dragShape.setLineStyle(2);
		}
		return dragShape;
	}

	/**
	 * Both minimums default to 10. Dragging a frame handle raises the x minimum to the layout
	 * indent plus the marker margin, e.g. 20 + 32 + 4 = 56.
	 */
	protected GeomPoint adjustPoint(GeomPoint pref, int hitMark, GeomPoint pointerInWC) {
		final int IGNORABLE_MARGIN = 10;
		double movableXMin = IGNORABLE_MARGIN;
		double movableYMin = IGNORABLE_MARGIN;
		if(frame != null
				&& hitsPoint(frame, hitMark, pointerInWC)) {
			movableXMin = TopicLayout.getIndent((MMTopicShape) getElement()) + sideMarginWidth();
		}
		clampPoint(pref, movableXMin, movableYMin);
		return pref;
	}
	
	/**
	 * hitMark indexes the figure's handle points and must be valid for that array. A point counts
	 * when it falls in the 10x10 square around that handle, e.g. (215,85,10,10) around a handle at
	 * (220,90).
	 */
	private boolean hitsPoint(FigureDecorator figure, int hitMark, GeomPoint ptWC) {
		final GeomPoint[] corners = figure.getHandlePoints();
		if(corners == null) { return false; }
		GeomRect hitArea = hitRectAt(figure, corners[hitMark]);
		return hitArea.contains(ptWC.x, ptWC.y);
	}

	private GeomRect hitRectAt(EditPart editPart, GeomPoint pt) {
		final double EACH_MARGIN = 5.0;
		return new GeomRect(pt.x - EACH_MARGIN, pt.y - EACH_MARGIN,
										   2.0 * EACH_MARGIN, 2.0 * EACH_MARGIN);
	}
	
	
	/**
	 * Zero without marker nodes; otherwise their widths plus one spacing.
	 */
	private double sideMarginWidth() {
		if(markers == null
		|| markers.length == 0) { return 0.0; }
		return markersWidth() + ShapeProperties.getSpacing((DiagramElement) getElement());
	}
	
	/**
	 * Uses the widths of the laid-out nodes, unlike imagesWidth, which reads the image sources.
	 */
	private double markersWidth() {
		double w = 0.0;
		for(ImageNode marker : markers) {
			w += marker.getWidth();
		}
		return w;
	}

}
