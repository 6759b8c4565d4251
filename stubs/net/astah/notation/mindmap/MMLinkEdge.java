// Stand-in for a host package (notation.mindmap): a link between two topics.
package net.astah.notation.mindmap;

public class MMLinkEdge extends MMEdge {
    public MMTopicShape getSourceTopic() {
        return (MMTopicShape) getSource();
    }

    public MMTopicShape getTargetTopic() {
        return (MMTopicShape) getTarget();
    }
}
