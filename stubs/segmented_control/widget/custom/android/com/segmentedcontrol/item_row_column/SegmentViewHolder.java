// Stand-in for segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column
// .SegmentViewHolder (SegmentedControl 1.2.0, not served by the registry; not generic here, as the
// app names it raw): the segment handed to the select listeners, which read nothing of it.
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

public class SegmentViewHolder {
}
