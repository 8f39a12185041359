/*
 * Saved view state that adds three ints to the parent view's state: a selected index, a scroll
 * position and an extra value. writeToParcel writes them after the superclass data. The Parcel
 * constructor, reached through CREATOR on restore, reads them back in the same order.
 */
package ui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SavedState extends View.BaseSavedState {
    private int selectedIndex;
    private int scrollPosition;
    private int extra;

    /**
     * The platform finds the creator through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here must match the read order in the Parcel constructor, or the values
        // swap on restore.
        dest.writeInt(selectedIndex);
        dest.writeInt(scrollPosition);
        dest.writeInt(extra);
    }

    /**
     * A new state starts with all three ints at 0 until the setters are called.
     */
    public SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        this.selectedIndex = in.readInt();
        this.scrollPosition = in.readInt();
        this.extra = in.readInt();
    }

    public int getExtra() {
        return extra;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
}
