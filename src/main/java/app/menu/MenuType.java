/*
 * Lists the menu entry kinds; getDisplayName returns the constant name, which valueOf parses back.
 */
package app.menu;

public enum MenuType {
    tid,
    screen,
    nodequeue,
    nodeId,
    url,
    undefiend,
    menu;

    public final String getDisplayName() {
        return toString();
    }
}
