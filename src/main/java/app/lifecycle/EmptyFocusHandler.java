/*
 * A FocusHandler whose two callbacks ignore every call.
 */
package app.lifecycle;

public class EmptyFocusHandler implements FocusHandler {
   @Override
   public void onUnfocused() {
   }

   @Override
   public void onFocus(boolean focused) {
   }
}
