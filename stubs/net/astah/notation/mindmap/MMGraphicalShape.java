// Stand-in for a host package (notation.mindmap): a plain graphical shape.
package net.astah.notation.mindmap;

public class MMGraphicalShape extends MMShape {
}
