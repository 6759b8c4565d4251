package app.mindmap.editpart;

import java.awt.Color;
import java.awt.Font;

import net.astah.dd.di.DiagramElement;
import net.astah.notation.mindmap.MMBoundaryShape;

/**
 * Reads the style values of a notation element, with their defaults. Colours are written as
 * #RRGGBB or #AARRGGBB.
 */
public class ShapeProperties {

    private ShapeProperties() {
    }

    public static AlphaColor getFillColor(DiagramElement element) {
        return toColor(getFill(element), Color.WHITE);
    }

    public static AlphaColor getLineColor(DiagramElement element) {
        return toColor(element.getStyle("lineColor"), Color.BLACK);
    }

    public static AlphaColor getTextColor(DiagramElement element) {
        return toColor(element.getStyle("textColor"), Color.BLACK);
    }

    public static AlphaColor getBackgroundColor(DiagramElement element) {
        return toColor(element.getStyle("backgroundColor"), Color.WHITE);
    }

    /**
     * The fill colour as written; null when the element has no fill.
     */
    public static String getFill(DiagramElement element) {
        return element.getStyle("fill");
    }

    public static String getFillStyle(DiagramElement element) {
        return element.getStyle("fillStyle");
    }

    public static int getLineWidth(DiagramElement element) {
        String value = element.getStyle("lineWidth");
        return value != null ? Integer.parseInt(value) : 1;
    }

    /**
     * "line", "dash2" or another dash style; "line" by default.
     */
    public static String getLineStyle(DiagramElement element) {
        return valueOf(element, "lineStyle", "line");
    }

    /**
     * A boundary's "cloud", "straightLine" or "roundedLine" ("cloud" by default); a branch's
     * "linear", "bezier", "sharpBezier" or "sharpLinear" ("bezier" by default).
     */
    public static String getStyleType(DiagramElement element) {
        return valueOf(element, "styleType", element instanceof MMBoundaryShape ? "cloud" : "bezier");
    }

    /**
     * "line", or any other value for a box; "box" by default.
     */
    public static String getShapeType(DiagramElement element) {
        return valueOf(element, "shapeType", "box");
    }

    /**
     * "startarrow", "endarrow", "botharrow", or null for none.
     */
    public static String getArrowStyle(DiagramElement element) {
        return element.getStyle("arrowStyle");
    }

    public static String getStartStyle(DiagramElement element) {
        return element.getStyle("startStyle");
    }

    public static String getEndStyle(DiagramElement element) {
        return element.getStyle("endStyle");
    }

    /**
     * "left", "right", "top" or "bottom"; "left" by default.
     */
    public static String getImagePosition(DiagramElement element) {
        return valueOf(element, "imagePosition", "left");
    }

    public static double getSpacing(DiagramElement element) {
        String value = element.getStyle("spacing");
        return value != null ? Double.parseDouble(value) : 4;
    }

    /**
     * The font as Font.decode reads it, such as "SansSerif-bold-14".
     */
    public static Font getFont(DiagramElement element) {
        return Font.decode(element.getStyle("font"));
    }

    private static String valueOf(DiagramElement element, String key, String defaultValue) {
        String value = element.getStyle(key);
        return value != null ? value : defaultValue;
    }

    private static AlphaColor toColor(String value, Color defaultColor) {
        if (value == null) {
            return new AlphaColor(defaultColor);
        }
        long argb = Long.parseLong(value.substring(1), 16);
        boolean hasAlpha = value.length() > 7;
        return new AlphaColor(new Color((int) argb, hasAlpha));
    }
}
