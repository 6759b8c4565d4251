// Stand-in for the host package net.astah.golf.widget: the colour components a widget reads.
package net.astah.golf.widget;

public interface WidgetColor {
    int getRed();

    int getGreen();

    int getBlue();
}
