/*
 * Focus callbacks: onFocus receives a boolean, and onUnfocused receives nothing.
 */
package app.lifecycle;

public interface FocusHandler {
   void onFocus(boolean focused);

   void onUnfocused();
}
