// Stand-in for a piece of the page indicator of com.smarteist:autoimageslider 1.4 (not served by the
// registry), under the name drawing/CanvasView calls it by: sets the indicator's
// dot radius and padding for the screen density and its orientation from android:orientation.
package rendering;

import android.content.Context;
import android.util.AttributeSet;

import ui.widget.Orientation;
import ui.widget.ViewSettings;

public class AttributesReader {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int RADIUS_DP = 6;
    private static final int PADDING_DP = 8;

    private final ViewSettings settings;

    public AttributesReader(ViewSettings settings) {
        this.settings = settings;
    }

    public void read(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        settings.setRadius((int) (RADIUS_DP * density));
        settings.setPadding((int) (PADDING_DP * density));
        if (attrs != null && attrs.getAttributeIntValue(ANDROID, "orientation", 0) == 1) {
            settings.setOrientation(Orientation.VERTICAL);
        }
    }
}
