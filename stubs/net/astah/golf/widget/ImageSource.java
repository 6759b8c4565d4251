// Stand-in for a host package (golf.widget): the size of an image.
package net.astah.golf.widget;

public interface ImageSource {
    int getImageWidth();

    int getImageHeight();
}
