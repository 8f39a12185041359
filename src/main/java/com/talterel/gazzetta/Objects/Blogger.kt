/*
 * Parcelable name, image and tid value that also serves as an ImageItem. imageurl reads and writes
 * the image field, so both names refer to one value. Parcel writing and CREATOR reading both use
 * the order name, image, tid.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable

import app.feed.sync.ImageItem

data class Blogger(
		override val name: String,
		var image: String,
		val tid: String
) : Parcelable, ImageItem {

	override var imageurl: String
		get() = image
		set(value) {
			image = value
		}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(image)
		parcel.writeString(tid)
	}

	override fun describeContents(): Int = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Blogger> = object : Parcelable.Creator<Blogger> {
			override fun createFromParcel(parcel: Parcel) = Blogger(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

			override fun newArray(size: Int): Array<Blogger?> = arrayOfNulls(size)
		}
	}

}
