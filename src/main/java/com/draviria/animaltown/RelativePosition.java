/*
 * Lists nine placement constants: four side centers, the center, and four plain sides.
 */
package com.draviria.animaltown;

public enum RelativePosition {
    TOPCENTER,
    RIGHTCENTER,
    LEFTCENTER,
    BOTTOMCENTER,
    CENTER,
    RIGHT,
    LEFT,
    TOP,
    BOTTOM;
}
