/*
 * Checks the link part. It draws the waypoints as a Bézier curve, adds arrow heads chosen by
 * arrowStyle and dashes chosen by lineStyle, and keeps a label figure that hides when the label is
 * hidden, empty, or an end topic is not displayed. Selecting the line adds a second curve as a
 * handle. Style and label changes made after the build show up without any call, but a change to a
 * topic's displayed flag is followed by notifyChanged before the figures are checked.
 */
package app.mindmap.editpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.astah.dd.dc.Point;
import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2D;
import net.astah.notation.mindmap.MMLabel;
import net.astah.notation.mindmap.MMLinkEdge;
import net.astah.notation.mindmap.MMTopicShape;

import org.junit.Test;

public class LinkEditPartTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh fixture: source
     * at (100,50), its child target at (300,130), four waypoints and a label.
     */
    private final MindMapFixture f = new MindMapFixture();
    private final MMTopicShape source = f.topic(null, 100, 50);
    private final MMTopicShape target = f.topic(source, 300, 130);
    private final MMLinkEdge link = f.link(source, target, new Point(0, 0), new Point(30, 40), new Point(60, 40), new Point(90, 0));
    private final MMLabel label = LabelUtil.getLabel(link);

    private LinkEditPart build() {
        return MindMapFixture.partOf(f.build(), link);
    }

    private static List<Point2D> points(EdgeFigure figure) {
        return Arrays.asList(figure.getPoints());
    }

    /**
     * The tips of the arrows among the part's figures.
     */
    private static List<Point2D> arrowTips(LinkEditPart part) {
        // Arrow order follows the order of the part's children, and point 0 of each arrow polygon
        // is its tip.
        return part.getChildren().stream().filter(c -> c instanceof ArrowFigure)
                .map(c -> ((ArrowFigure) c).getPoints()[0]).collect(Collectors.toList());
    }

    @Test
    public void drawsTheCurveArrowsAndLabelOfTheLink() {
        // "botharrow" yields two arrows, and lineColor sets their fill.
        link.setStyle("arrowStyle", "botharrow");
        link.setStyle("lineColor", "#336699");
        LinkEditPart part = build();

        BezierEdgeFigure line = MindMapFixture.only(part, BezierEdgeFigure.class);
        assertEquals(List.of(new Point2D(0, 0), new Point2D(30, 40), new Point2D(60, 40), new Point2D(90, 0)), points(line));
        assertEquals(0, line.getDashStyle());
        List<ArrowFigure> arrows = part.getChildren().stream().filter(c -> c instanceof ArrowFigure)
                .map(c -> (ArrowFigure) c).collect(Collectors.toList());
        // Each arrow polygon closes back on its tip. The first arrow's tip is the last waypoint
        // (90,0), and the second arrow's tip is the first waypoint (0,0).
        assertEquals(List.of(new Point2D(90, 0), new Point2D(88, 11), new Point2D(80, 5), new Point2D(90, 0)), points(arrows.get(0)));
        assertEquals(List.of(new Point2D(0, 0), new Point2D(10, 5), new Point2D(2, 11), new Point2D(0, 0)), points(arrows.get(1)));
        assertEquals(new Color(0x33, 0x66, 0x99), arrows.get(0).getFillColor());
        assertTrue(arrows.get(0).isFilled());
        LabelFigure labelFigure = MindMapFixture.only(part, LabelFigure.class);
        assertEquals("label", labelFigure.getText());
        // The label's text box takes the label's bounds from the fixture, (50,60) at 40x10.
        assertEquals(new Rect2D(50, 60, 40, 10), new Rect2D(labelFigure.textBox.getX(), labelFigure.textBox.getY(),
                labelFigure.textBox.getWidth(), labelFigure.textBox.getHeight()));
        assertTrue(labelFigure.isVisible());

        int depth = part.getDepth();
        // Depths are set relative to the part: the line is one less, the arrows are equal, and the
        // label is three less. The line and arrows sit on layer 3 and the label on layer 1.
        assertEquals(List.of(depth - 1, depth, depth - 3), List.of(line.getDepth(), arrows.get(0).getDepth(), labelFigure.getDepth()));
        assertEquals(List.of(3, 3, 1), List.of((int) line.getLayer(), (int) arrows.get(1).getLayer(), (int) labelFigure.getLayer()));
    }

    @Test
    public void theArrowAndLineStylesChooseArrowsAndDashes() {
        LinkEditPart part = build();
        // Without an arrowStyle there are no arrows. "startarrow" puts its tip on the last
        // waypoint and "endarrow" puts its tip on the first.
        assertTrue(arrowTips(part).isEmpty());

        link.setStyle("arrowStyle", "startarrow");
        assertEquals(List.of(new Point2D(90, 0)), arrowTips(part));
        link.setStyle("arrowStyle", "endarrow");
        assertEquals(List.of(new Point2D(0, 0)), arrowTips(part));

        link.setStyle("lineStyle", "dash2");
        link.setStyle("lineWidth", "3");
        BezierEdgeFigure line = MindMapFixture.only(part, BezierEdgeFigure.class);
        // "dash2" gives dash style 2 and "dot" gives 1, against 0 for the default solid line.
        // lineWidth is parsed as a number.
        assertEquals(2, line.getDashStyle());
        assertEquals(3, line.getLineWidth(), 0);
        link.setStyle("lineStyle", "dot");
        assertEquals(1, line.getDashStyle());
    }

    @Test
    public void theLabelHidesWhenHiddenEmptyOrDetached() {
        LinkEditPart part = build();
        LabelFigure labelFigure = MindMapFixture.only(part, LabelFigure.class);

        // A hidden label both hides and disables its figure.
        label.setVisible(false);
        assertFalse(labelFigure.isVisible());
        assertFalse(labelFigure.isEnabled());

        label.setVisible(true);
        // Even while the label is visible, empty text hides its figure.
        label.setText("");
        assertFalse(labelFigure.isVisible());

        label.setText("back");
        link.setStyle("arrowStyle", "botharrow");
        assertTrue(labelFigure.isVisible());
        // With the part selected and the target not displayed, notifyChanged leaves the label
        // figure as the only child, dropping the curve, the arrows and the handle.
        part.setSelected(true);
        target.setDisplayed(false);
        part.notifyChanged(link, null);
        assertFalse(labelFigure.isVisible());
        assertEquals(List.of(labelFigure), part.getChildren());
        // Showing the target again brings back two curves, the line and its selection handle,
        // because the part is still selected. The label's anchor figure is back among the children
        // as well.
        target.setDisplayed(true);
        part.notifyChanged(link, null);
        assertEquals(2, part.getChildren().stream().filter(c -> c instanceof BezierEdgeFigure).count());
        assertTrue(part.getChildren().contains(labelFigure.getAnchor()));
    }

    @Test
    public void highlightingSelectsTheFiguresThatExistOrOnlyTheVisibleOnes() {
        // The target is hidden before the build, so from the start the label figure is the part's
        // only child and is not visible.
        target.setDisplayed(false);
        LinkEditPart part = build();
        LabelFigure labelFigure = MindMapFixture.only(part, LabelFigure.class);

        // highlightVisibleHandles leaves the invisible label unselected, while setSelected selects
        // it anyway.
        part.highlightVisibleHandles();
        assertFalse(labelFigure.isSelected());
        part.setSelected(true);
        assertTrue(labelFigure.isSelected());
        assertEquals(List.of(labelFigure), part.getChildren());
    }

    @Test
    public void pointsHandleAndLabelGeometry() {
        LinkEditPart part = build();
        // While the model has its four waypoints, getPoints returns the model's list itself.
        assertSame(link.getWaypoints(), part.getPoints());
        BezierEdgeFigure line = MindMapFixture.only(part, BezierEdgeFigure.class);
        // Selecting the line adds a handle curve with the same curve points, and deselecting the
        // part removes it.
        line.setSelected(true);
        BezierEdgeFigure handle = (BezierEdgeFigure) part.getChildren().stream()
                .filter(c -> c instanceof BezierEdgeFigure && c != line).findFirst().get();
        assertEquals(Arrays.asList(line.getCurvePoints()), Arrays.asList(handle.getCurvePoints()));
        part.setSelected(false);
        assertFalse(part.getChildren().contains(handle));
        Rect2D labelBounds = new Rect2D();
        // fillLabelBounds writes the label box into the given rectangle and returns the label
        // figure's text box.
        assertSame(MindMapFixture.only(part, LabelFigure.class).textBox, part.fillLabelBounds(labelBounds));
        assertEquals(new Rect2D(50, 60, 40, 10), labelBounds);
        Font font = LabelUtil.getFont(label);
        // With offset 0 and null, the position moves right by the width of "m" and up by its
        // height, measured in the label's font.
        assertEquals(new Point2D(10 + FontMetricsUtil.stringWidth(font, "m"), 20 - FontMetricsUtil.stringHeight(font, "m")),
                part.computeLabelPosition(new Point2D(10, 20), 0, null));

        // With only three waypoints left, getPoints computes four points of its own. The ends are
        // the topic centres, (100+60, 50+20) = (160,70) and (300+60, 130+20) = (360,150). The
        // second x is a third of the way: 160 + 200/3 ≈ 226.67.
        link.getWaypoints().remove(3);
        List<Point> computed = part.getPoints();
        assertEquals(List.of(160.0, 360.0), List.of(computed.get(0).getX(), computed.get(3).getX()));
        assertEquals(List.of(70.0, 150.0), List.of(computed.get(0).getY(), computed.get(3).getY()));
        assertEquals(226.67, computed.get(1).getX(), 0.01);
        // The curve figure and, after the style change, both arrow tips follow the computed points
        // rather than the model's list.
        assertEquals(new Point2D(160, 70), line.getCurvePoints()[0]);
        link.setStyle("arrowStyle", "botharrow");
        assertEquals(List.of(new Point2D(360, 150), new Point2D(160, 70)), arrowTips(part));
    }
}
