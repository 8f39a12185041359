// Stand-in for segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column
// .SegmentViewHolder (SegmentedControl 1.2.0, not served by the registry; not generic here, as the
// app names it raw): one segment's view and position, handed to the select listeners.
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

import android.view.View;

public class SegmentViewHolder {
    private final View sectionView;
    private final int absolutePosition;

    public SegmentViewHolder(View sectionView, int absolutePosition) {
        this.sectionView = sectionView;
        this.absolutePosition = absolutePosition;
    }

    public View getSectionView() {
        return sectionView;
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }
}
