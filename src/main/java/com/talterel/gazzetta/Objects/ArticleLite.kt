/*
 * Flattens an Article into a small Parcelable value for passing in a Parcel. The secondary
 * constructor fixes the date as formatted text at construction time. writeToParcel and CREATOR
 * must handle the same five fields in the same order.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable

data class ArticleLite(
		val itemId: String,
		val title: String,
		val humanReadableDate: String,
		val author: String,
		val commentsEnabled: Boolean
) : Parcelable {

	constructor(article: Article) : this(
			itemId = article.itemId,
			title = article.title,
			humanReadableDate = article.getHumanReadableDate(),
			author = article.author,
			commentsEnabled = article.commentsEnabled
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		with(parcel) {
			writeString(itemId)
			writeString(title)
			writeString(humanReadableDate)
			writeString(author)
			// The flag is written as 1 or 0, and createFromParcel reads any non-zero int as true.
			writeInt(if (commentsEnabled) 1 else 0)
		}
	}

	override fun describeContents() = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ArticleLite> = object : Parcelable.Creator<ArticleLite> {
			override fun createFromParcel(source: Parcel) = ArticleLite(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readInt() != 0)

			override fun newArray(size: Int) = arrayOfNulls<ArticleLite?>(size)
		}
	}
}
