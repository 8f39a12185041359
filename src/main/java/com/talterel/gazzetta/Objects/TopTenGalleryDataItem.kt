/*
 * Gallery entry that Realm can store and Android can pass between components as a Parcelable.
 * writeToParcel and Creator must keep the same field order.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable

import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * Realm model implementing the interface instead of extending RealmObject
 */
@RealmClass
open class TopTenGalleryDataItem(

        open var title: String = "",

        open var imageUrl: String = "",

        open var text: String = "",

        open var number: String = ""

): RealmModel, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes title, imageUrl, text, then number, and createFromParcel reads them back in this
     * exact order, so reordering either side swaps fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(imageUrl)
        out.writeString(text)
        out.writeString(number)
    }

    class Creator : Parcelable.Creator<TopTenGalleryDataItem> {
        override fun createFromParcel(parcel: Parcel): TopTenGalleryDataItem =
                TopTenGalleryDataItem(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<TopTenGalleryDataItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TopTenGalleryDataItem> = Creator()
    }
}
