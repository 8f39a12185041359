/*
 * Realm-stored video article whose constructor parameters all have defaults, so a no-argument
 * constructor exists. asArticle builds a new Article from these fields: videoDescription becomes
 * articleDescription, nodeId becomes itemId, categoryID becomes categoryId and image becomes
 * imageURL.
 */
package com.talterel.gazzetta.Objects

import android.text.format.DateUtils

import app.ext.formatRelativeTime

import io.realm.RealmList
import io.realm.RealmObject

import java.util.Date

open class GazTvArticle(
		nodeId: String = "",
		title: String = "",
		dateString: String = "00:00 1/1/2000",
		date: Date = Date(),
		videoDescription: String = "",
		category: String = "",
		categoryID: String = "",
		image: String = "",
		commentCount: Int = 0,
		videoGallery: RealmList<Video> = RealmList()
) : RealmObject() {
	var nodeId: String = nodeId
	var title: String = title
	var dateString: String = dateString
	var date: Date = date
	var videoDescription: String = videoDescription
	var category: String = category
	var categoryID: String = categoryID
	var image: String = image
	var commentCount: Int = commentCount
	var videoGallery: RealmList<Video> = videoGallery

	fun getHumanReadableDate(): String {
		// Dates from today show as relative time, and older ones show the stored dateString text
		// as it is.
		if (DateUtils.isToday(this.date.time)) {
			return formatRelativeTime(this.date)
		} else {
			return dateString
		}
	}

	fun asArticle(): Article {
		val article = Article()
		article.title = title
		article.articleDescription = videoDescription
		article.itemId = nodeId
		article.date = date
		article.dateString = dateString
		article.category = category
		article.categoryId = categoryID
		article.imageURL = image
		article.commentCount = commentCount
		// Appends this gallery's entries to the list the new Article already holds.
		article.videogallery.addAll(videoGallery)

		return article
	}
}
