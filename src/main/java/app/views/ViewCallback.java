/*
 * One callback that receives a View, with no nullness annotation on the parameter.
 */
package app.views;

import android.view.View;

public interface ViewCallback {
    void onViewReady(View view);
}
