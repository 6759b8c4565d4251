// Stand-in for a host package (notation.mindmap): the side a topic grows to.
package net.astah.notation.mindmap;

public enum MMOrientationKind {
    LEFT,
    RIGHT
}
