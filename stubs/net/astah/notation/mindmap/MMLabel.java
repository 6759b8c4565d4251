// Stand-in for a host package (notation.mindmap): a label shape.
package net.astah.notation.mindmap;

public class MMLabel extends MMShape {
}
