// Stand-in for com.smarteist:autoimageslider 1.4 (not served by the registry): one frame of the
// SCALE animation, the radius of the dot being selected.
package com.smarteist.autoimageslider.IndicatorView.animation.data.type;

import chart.ChartData;

public class ScaleAnimationValue implements ChartData {
    private final int radius;

    public ScaleAnimationValue(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
