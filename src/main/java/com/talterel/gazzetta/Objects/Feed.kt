/*
 * Realm-stored feed holding articles and home blocks under a compound text key. init sets the
 * defaults, then the secondary constructor overwrites tid, feedType and compoundKey. primaryKeyFor
 * joins tid and the type name, so tid "12" with home gives "12-home".
 */
package com.talterel.gazzetta.Objects

import io.realm.RealmList
import io.realm.RealmObject

import java.util.Date

open class Feed() : RealmObject() {
	var tid: String
	var feedType: String
	var compoundKey: String
	var lastLoadDate: Date
	var articles: RealmList<Article>
	var blocks: RealmList<HomeBlock>

	constructor(tid: String, feedType: String, compoundKey: String) : this() {
		this.tid = tid
		this.feedType = feedType
		this.compoundKey = compoundKey
	}

	init {
		tid = "0"
		feedType = FeedType.undefined.toString()
		lastLoadDate = Date(0)
		articles = RealmList()
		blocks = RealmList()
		compoundKey = "-"
	}

	companion object {
		fun primaryKeyFor(tid: String, feedType: FeedType): String {
			return "$tid-${feedType.name}"
		}
	}
}
