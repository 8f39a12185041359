// Stand-in for com.smarteist:autoimageslider 1.4 (not served by the registry): the indicator's
// animation types that the app names.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    NONE, SCALE
}
