// Stand-in for a host package (notation.mindmap): an image named by a classpath resource, with its size.
package net.astah.notation.mindmap;

import net.astah.dd.di.DiagramElement;

public class MMImage extends DiagramElement {
    private final String file;
    private final double width;
    private final double height;

    public MMImage(String file, double width, double height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    public String getFile() {
        return file;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
