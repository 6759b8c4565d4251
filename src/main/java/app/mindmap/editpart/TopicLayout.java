package app.mindmap.editpart;

import net.astah.notation.mindmap.MMTopicShape;

/**
 * Layout values of topics.
 */
public class TopicLayout {

    private TopicLayout() {
    }

    /**
     * The topic's "indent" style; 20 by default.
     */
    public static double getIndent(MMTopicShape topic) {
        String value = topic.getStyle("indent");
        return value != null ? Double.parseDouble(value) : 20;
    }
}
