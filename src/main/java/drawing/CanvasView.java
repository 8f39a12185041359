/*
 * Forwards a view's draw, touch, listener and data calls to a Renderer, attribute reading in init
 * to an AttributesReader, and measuring to a Sizer. The renderer and the reader are built with the
 * one ViewSettings held in model, and measure passes that same object to the sizer, so all three
 * share one settings instance.
 */
package drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import rendering.AttributesReader;
import rendering.Renderer;
import rendering.Sizer;

import ui.widget.ViewSettings;

import chart.ChartData;

public class CanvasView {

    /**
     * Declared before the helpers because their initializers pass it in, and field initializers
     * run in textual order; moved below them, the helpers would receive null.
     */
    private ViewSettings model = new ViewSettings();

    private Renderer renderer = new Renderer(model);
    private Sizer sizer = new Sizer();
    private AttributesReader attributesReader =  new AttributesReader(model);

    public ViewSettings getModel() {
        if (model == null) {
            model = new ViewSettings();
        }
        return model;
    }

    public void draw(Canvas canvas) {
        renderer.draw(canvas);
    }

    public void init(Context context, AttributeSet attrs) {
        attributesReader.read(context, attrs);
    }

    public Pair<Integer, Integer> measure(int widthMeasureSpec, int heightMeasureSpec) {
        return sizer.computeSize(model, widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(Renderer.Listener listener) {
        renderer.setListener(listener);
    }

    public void onTouch(MotionEvent motionEvent) {
        renderer.onTouch(motionEvent);
    }

    public void setData(ChartData data) {
        renderer.setData(data);
    }
}
