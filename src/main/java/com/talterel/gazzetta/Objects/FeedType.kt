/*
 * Kinds of feed, parcelled by constant name and mapped to targeting labels. Constant names also
 * serve as text in Feed, so renaming a constant changes those values.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable

enum class FeedType : Parcelable {
	undefined, home, specialArticles, recentNews, category, nodequeue, article, relatedArticles, gazzettaTv;

	val targetingName: String
		get() = when (this) {
			home -> "home"
			recentNews -> "latest"
			category -> "category"
			nodequeue -> "nodequeue"
			article -> "article"
			relatedArticles -> "related_articles"
			else -> "undefined"
		}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
	}

	override fun describeContents(): Int = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<FeedType> = object : Parcelable.Creator<FeedType> {
			// valueOf throws if the parcelled name matches no constant.
			override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)

			override fun newArray(size: Int): Array<FeedType?> = arrayOfNulls(size)
		}

		fun getValueFor(type: HomeBlockType): FeedType {
			// Only term_id and nodequeue blocks map to a feed type, and every other block type
			// gives undefined.
			return when (type) {
				HomeBlockType.term_id -> category
				HomeBlockType.nodequeue -> nodequeue
				else -> undefined
			}
		}
	}
}
