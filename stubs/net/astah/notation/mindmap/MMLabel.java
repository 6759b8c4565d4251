// Stand-in for the host package net.astah.notation.mindmap: a label shape.
package net.astah.notation.mindmap;

public class MMLabel extends MMShape {
}
