// Stand-in for com.stfalcon.imageviewer.listeners.OnDismissListener (StfalconImageViewer, not served
// by the registry): told when the viewer closes.
package com.stfalcon.imageviewer.listeners;

public interface OnDismissListener {
    void onDismiss();
}
