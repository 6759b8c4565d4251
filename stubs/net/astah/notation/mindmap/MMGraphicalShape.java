// Stand-in for the host package net.astah.notation.mindmap: a plain graphical shape.
package net.astah.notation.mindmap;

public class MMGraphicalShape extends MMShape {
}
