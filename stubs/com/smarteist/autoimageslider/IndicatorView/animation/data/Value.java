// Stand-in for com.smarteist:autoimageslider 1.4 (not served by the registry): the value of one
// frame of an indicator animation, handed to DrawController.updateValue.
package com.smarteist.autoimageslider.IndicatorView.animation.data;

public interface Value {
}
