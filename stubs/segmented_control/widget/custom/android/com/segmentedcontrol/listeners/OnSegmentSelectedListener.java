// Stand-in for segmented_control.widget.custom.android.com.segmentedcontrol.listeners
// .OnSegmentSelectedListener (SegmentedControl 1.2.0, not served by the registry): told of the
// segment that lost the selection (isSelected false) and of the one that got it.
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;

public interface OnSegmentSelectedListener {
    void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected);
}
