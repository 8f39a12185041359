/*
 * Draws a CanvasView set to four pages with the third selected into a bitmap of its measured size,
 * then reads pixels at each dot centre and in a gap. The width must equal four dot diameters plus
 * three paddings, the unselected dots must share one non-transparent colour, and the selected dot
 * must differ from them.
 */
package drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ui.widget.ViewSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasViewTest {

    @Test
    public void drawsOneDotPerPageAndHighlightsTheSelectedOne() {
        CanvasView view = new CanvasView();
        // A null attribute set makes the view take its model defaults.
        view.init(RuntimeEnvironment.getApplication(), null);
        ViewSettings model = view.getModel();
        model.setCount(4);
        model.setSelection(2);
        // UNSPECIFIED with size 0 lets the view choose its own width and height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        Pair<Integer, Integer> size = view.measure(unspecified, unspecified);
        Bitmap bitmap = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        int radius = model.getRadius();
        int step = radius * 2 + model.getPadding();
        // Dot i is centred at radius + i * step; with radius 5 and padding 4, step is 14 and the
        // width is 4 * 14 - 4 = 52, the last dot having no trailing padding.
        assertEquals(4 * step - model.getPadding(), (int) size.first);
        int unselected = bitmap.getPixel(radius, radius);
        int selected = bitmap.getPixel(radius + 2 * step, radius);
        assertNotEquals(Color.TRANSPARENT, unselected);
        assertNotEquals(unselected, selected);
        assertEquals(unselected, bitmap.getPixel(radius + step, radius));
        assertEquals(unselected, bitmap.getPixel(radius + 3 * step, radius));
        // x = 2 * radius + padding / 2 is the middle of the gap between dots 0 and 1.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2 * radius + model.getPadding() / 2, radius));
    }
}
