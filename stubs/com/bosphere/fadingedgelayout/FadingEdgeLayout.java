// Stand-in for com.bosphere.fadingedgelayout (android-fadingedgelayout 1.0.0, not served by the
// registry): a FrameLayout whose content fades out towards the chosen edges over the given sizes.
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {

    // Order of both arrays: top, left, bottom, right.
    private final boolean[] edges = new boolean[4];
    private final int[] sizes = new int[4];
    private final Paint paint = new Paint();

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        edges[0] = top;
        edges[1] = left;
        edges[2] = bottom;
        edges[3] = right;
        invalidate();
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        sizes[0] = top;
        sizes[1] = left;
        sizes[2] = bottom;
        sizes[3] = right;
        invalidate();
    }

    // The children are drawn into a layer, then each faded edge is masked by a gradient that goes
    // from transparent at the edge to opaque at the fade size.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        for (int i = 0; i < 4; i++) {
            int s = sizes[i];
            if (!edges[i] || s <= 0) {
                continue;
            }
            float[] line = i == 0 ? new float[]{0, 0, 0, s} : i == 1 ? new float[]{0, 0, s, 0}
                    : i == 2 ? new float[]{0, h, 0, h - s} : new float[]{w, 0, w - s, 0};
            paint.setShader(new LinearGradient(line[0], line[1], line[2], line[3],
                    Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
            canvas.drawRect(Math.min(line[0], line[2]), Math.min(line[1], line[3]),
                    i % 2 == 0 ? w : Math.max(line[0], line[2]), i % 2 == 0 ? Math.max(line[1], line[3]) : h, paint);
        }
        canvas.restoreToCount(layer);
    }
}
