/*
 * Carries the DatePicker's selected day through state saving. The public constructor wraps the
 * parent view's state with the millis, writeToParcel writes the parent state and then the value,
 * and CREATOR reads them back in that same order.
 */
package datepicker

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * The DatePicker's saved state: the selected day in millis, null when nothing is selected.
 */
class DatePickerSavedState : View.BaseSavedState {
    val selectedDate: Long?

    constructor(superState: Parcelable?, selectedDate: Long?) : super(superState) {
        this.selectedDate = selectedDate
    }

    private constructor(parcel: Parcel) : super(parcel) {
        // readValue gives back null for a written null, so "no selection" survives the round trip.
        selectedDate = parcel.readValue(Long::class.java.classLoader) as Long?
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeValue(selectedDate)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DatePickerSavedState> {
            override fun createFromParcel(parcel: Parcel) = DatePickerSavedState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DatePickerSavedState>(size)
        }
    }
}
