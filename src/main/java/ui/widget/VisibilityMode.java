/*
 * The three visibility modes; ViewSettings returns Off when none is set.
 */
package ui.widget;

public enum VisibilityMode {
    On, Off, Auto
}
