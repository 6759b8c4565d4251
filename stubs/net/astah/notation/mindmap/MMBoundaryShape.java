// Stand-in for a host package (notation.mindmap): a boundary drawn around a topic.
package net.astah.notation.mindmap;

import org.eclipse.emf.common.util.EList;

import net.astah.dd.dc.Point;

public class MMBoundaryShape extends MMShape {
    private MMTopicShape ownerTopic;
    private final EList<Point> outlinePoints = notifyingList();

    public MMTopicShape getOwnerTopic() {
        return ownerTopic;
    }

    public void setOwnerTopic(MMTopicShape ownerTopic) {
        MMTopicShape old = this.ownerTopic;
        this.ownerTopic = ownerTopic;
        notifySet(old, ownerTopic);
    }

    public EList<Point> getOutlinePoints() {
        return outlinePoints;
    }
}
