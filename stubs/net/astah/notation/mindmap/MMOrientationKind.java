// Stand-in for the host package net.astah.notation.mindmap: the side a topic grows to.
package net.astah.notation.mindmap;

public enum MMOrientationKind {
    LEFT,
    RIGHT
}
