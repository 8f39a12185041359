/*
 * Realm feed of articles, with a feed type stored as text that defaults to gazzettaTv.
 */
package com.talterel.gazzetta.Objects

import io.realm.RealmList
import io.realm.RealmObject

/**
 *
 * TV feed object
 *
 */
open class TvFeed : RealmObject() {

    open var feedType: String = FeedType.gazzettaTv.toString()

    open var articles: RealmList<Article> = RealmList()

}
