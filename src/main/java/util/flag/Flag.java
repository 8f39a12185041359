/*
 * Holds one boolean set in the constructor and has no accessor.
 */
package util.flag;

public final class Flag {
    private final boolean flag;

    public Flag(boolean flag) {
        this.flag = flag;
    }
}
