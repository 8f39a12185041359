package drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import com.smarteist.autoimageslider.IndicatorView.draw.controller.AttributeController;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.MeasureController;

import ui.widget.ViewSettings;

import com.smarteist.autoimageslider.IndicatorView.animation.data.Value;

/**
 * Forwards drawing, touch and data to the renderer, sizing to the sizer, attributes to the reader.
 */
public class CanvasView {

    /**
     * Must stay above the renderer and reader fields; initializers run in order, so moving it
     * passes null.
     */
    private ViewSettings model = new ViewSettings();

    private DrawController renderer = new DrawController(model);
    private MeasureController sizer = new MeasureController();
    private AttributeController attributesReader =  new AttributeController(model);

    /**
     * Returns the same settings instance handed to the renderer and reader.
     */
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
        attributesReader.init(context, attrs);
    }

    /**
     * Width and height computed by the sizer from the settings and both measure specs.
     */
    public Pair<Integer, Integer> measure(int widthMeasureSpec, int heightMeasureSpec) {
        Pair<Integer, Integer> result = sizer.measureViewSize(model, widthMeasureSpec, heightMeasureSpec);
        return result;
    }

    public void setListener(DrawController.ClickListener listener) {
        renderer.setClickListener(listener);
    }

    public void onTouch(MotionEvent motionEvent) {
        renderer.touch(motionEvent);
    }

    public void setData(Value data) {
        renderer.updateValue(data);
    }
}
