// Stand-in for a piece of the page indicator of com.smarteist:autoimageslider 1.4 (not served by the
// registry), under the name drawing/CanvasView calls it by: draws the page
// indicator of the app's settings (ui.widget.ViewSettings), one circle per page, the selected one
// in the selected colour; SCALE draws the other dots smaller. Taps report the dot under them.
package rendering;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import chart.ChartData;
import com.smarteist.autoimageslider.IndicatorView.animation.data.type.ScaleAnimationValue;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

import ui.widget.Orientation;
import ui.widget.ViewSettings;

public class Renderer {
    public static final float SCALE_FACTOR = 0.7f;
    private static final int UNSELECTED_COLOR = Color.parseColor("#33ffffff");
    private static final int SELECTED_COLOR = Color.WHITE;

    private final ViewSettings settings;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private ChartData value;

    public interface Listener {
        void onIndicatorClicked(int position);
    }

    public Renderer(ViewSettings settings) {
        this.settings = settings;
    }

    public void setData(ChartData value) {
        this.value = value;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onTouch(MotionEvent event) {
        if (listener == null || event.getAction() != MotionEvent.ACTION_UP) return;
        float along = settings.getOrientation() == Orientation.HORIZONTAL ? event.getX() : event.getY();
        int position = (int) (along / (settings.getRadius() * 2 + settings.getPadding()));
        if (position < settings.getCount()) listener.onIndicatorClicked(position);
    }

    public void draw(Canvas canvas) {
        int radius = settings.getRadius();
        boolean scale = settings.getType() == IndicatorAnimationType.SCALE;
        for (int i = 0; i < settings.getCount(); i++) {
            boolean selected = i == settings.getSelection();
            float r = radius;
            if (scale && !selected) r = radius * SCALE_FACTOR;
            if (scale && selected && value instanceof ScaleAnimationValue) r = ((ScaleAnimationValue) value).getRadius();
            float along = radius + i * (radius * 2 + settings.getPadding());
            paint.setColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            if (settings.getOrientation() == Orientation.HORIZONTAL) canvas.drawCircle(along, radius, r, paint);
            else canvas.drawCircle(radius, along, r, paint);
        }
    }
}
