package app.mindmap.editpart;

import java.awt.Font;

import net.astah.notation.mindmap.MMDiagramElement;
import net.astah.notation.mindmap.MMLabel;
import net.astah.notation.mindmap.MMLinkEdge;

/**
 * The label of a link and its font.
 */
public class LabelUtil {

    private LabelUtil() {
    }

    /**
     * The first label among the link's children; null without one.
     */
    public static MMLabel getLabel(MMLinkEdge link) {
        for (MMDiagramElement child : link.getChildren()) {
            if (child instanceof MMLabel) {
                return (MMLabel) child;
            }
        }
        return null;
    }

    public static Font getFont(MMLabel label) {
        return ShapeProperties.getFont(label);
    }
}
