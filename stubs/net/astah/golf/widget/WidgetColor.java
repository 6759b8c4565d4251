// Stand-in for a host package (golf.widget): the colour components a widget reads.
package net.astah.golf.widget;

public interface WidgetColor {
    int getRed();

    int getGreen();

    int getBlue();
}
