// Stand-in for a host package (golf.widget): something that holds an AWT component.
package net.astah.golf.widget;

import java.awt.Component;

public interface ComponentHolder {
    Component getComponent();
}
