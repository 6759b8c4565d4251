/*
 * Gives a topic's font, decoded from its "font" style by ShapeProperties.getFont.
 */
package app.mindmap.editpart;

import java.awt.Font;

import net.astah.notation.mindmap.MMTopicShape;

/**
 * The fonts of topics.
 */
public class FontStyles {

    private FontStyles() {
    }

    public static Font getTopicFont(MMTopicShape topic) {
        return ShapeProperties.getFont(topic);
    }
}
