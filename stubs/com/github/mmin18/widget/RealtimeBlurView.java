// Stand-in for com.github.mmin18.widget.RealtimeBlurView (realtimeblurview, not served by the
// registry): a view that covers what lies behind it with the library's default overlay colour,
// translucent white, without blurring it.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    private final int overlayColor = 0xaaffffff;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
    }
}
