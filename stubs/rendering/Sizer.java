// Stand-in for a piece of the page indicator of com.smarteist:autoimageslider 1.4 (not served by the
// registry), under the name drawing/CanvasView calls it by: the indicator's size,
// its dots in a row (or column) with padding between them, within the measure specs.
package rendering;

import android.util.Pair;
import android.view.View;

import ui.widget.Orientation;
import ui.widget.ViewSettings;

public class Sizer {

    public Pair<Integer, Integer> computeSize(ViewSettings settings, int widthMeasureSpec, int heightMeasureSpec) {
        int count = settings.getCount();
        int diameter = settings.getRadius() * 2;
        int length = count * diameter + Math.max(count - 1, 0) * settings.getPadding();
        boolean horizontal = settings.getOrientation() == Orientation.HORIZONTAL;
        return new Pair<>(View.resolveSize(horizontal ? length : diameter, widthMeasureSpec),
                View.resolveSize(horizontal ? diameter : length, heightMeasureSpec));
    }
}
