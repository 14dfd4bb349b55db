// Stand-in for net.simonvt.menudrawer.Position (MenuDrawer: the served 3.0.x lack attach(Activity, int, Position)).
package net.simonvt.menudrawer;

/** The side of the screen the menu comes from. */
public enum Position {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
