package app.mindmap.editpart;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * Measures text; an image's graphics give the metrics, so it works without a display.
 */
public class FontMetricsUtil {

    private FontMetricsUtil() {
    }

    public static int stringWidth(Font font, String text) {
        return metricsOf(font).stringWidth(text);
    }

    public static int stringHeight(Font font, String text) {
        return metricsOf(font).getHeight();
    }

    private static FontMetrics metricsOf(Font font) {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(font);
    }
}
