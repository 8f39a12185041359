// Stand-in for segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl
// (SegmentedControl 1.2.0, not served by the registry; not generic here, as the app names it raw):
// a row of text segments, one selected at a time by a tap or by setSelectedSegment. The layout gives
// the segments as android:entries="@array/...", in place of the library's own segments attribute.
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class SegmentedControl extends LinearLayout {
    private final List<OnSegmentSelectedListener> listeners = new ArrayList<>();
    private int lastSelectedAbsolutePosition = -1;

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] segments = a.getTextArray(0);
        a.recycle();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < segments.length; i++) {
            TextView segment = new TextView(context);
            segment.setText(segments[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(padding, padding, padding, padding);
            int position = i;
            segment.setOnClickListener(v -> setSelectedSegment(position));
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mark(position, false);
        }
    }

    public void addOnSegmentSelectListener(OnSegmentSelectedListener listener) {
        listeners.add(listener);
    }

    public int getLastSelectedAbsolutePosition() {
        return lastSelectedAbsolutePosition;
    }

    /** The position is stored before any listener hears of the change. */
    public void setSelectedSegment(int position) {
        int previous = lastSelectedAbsolutePosition;
        lastSelectedAbsolutePosition = position;
        if (previous != -1 && previous != position) {
            notifySelection(previous, false, false);
        }
        notifySelection(position, true, previous == position);
    }

    private void notifySelection(int position, boolean isSelected, boolean isReselected) {
        mark(position, isSelected);
        for (OnSegmentSelectedListener listener : listeners) {
            listener.onSegmentSelected(new SegmentViewHolder(), isSelected, isReselected);
        }
    }

    private void mark(int position, boolean isSelected) {
        TextView segment = (TextView) getChildAt(position);
        segment.setSelected(isSelected);
        segment.setBackgroundColor(isSelected ? Color.DKGRAY : Color.TRANSPARENT);
        segment.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
    }
}
