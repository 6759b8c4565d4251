// Stand-in for a host package (jomt.jview): the icons are missing art, so each is a blank 16x16 placeholder.
package net.astah.jomt.jview;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ViewIcons {
    public static Icon getAddIcon() {
        return blankIcon();
    }

    public static Icon getExpandIcon() {
        return blankIcon();
    }

    public static Icon getCollapseIcon() {
        return blankIcon();
    }

    private static Icon blankIcon() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
