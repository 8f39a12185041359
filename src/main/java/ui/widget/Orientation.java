/*
 * The two layout directions; ViewSettings returns HORIZONTAL when none is set.
 */
package ui.widget;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
