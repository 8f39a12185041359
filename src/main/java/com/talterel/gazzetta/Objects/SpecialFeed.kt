/*
 * Realm object for a named feed of articles; init fills every lateinit field, defaulting feedType
 * to specialArticles.
 */
package com.talterel.gazzetta.Objects

import io.realm.RealmList
import io.realm.RealmObject

open class SpecialFeed():RealmObject() {
    open lateinit var name:String
    open lateinit var feedType:String
    open lateinit var articles: RealmList<Article>

    init {
        name = ""
        feedType = FeedType.specialArticles.toString()
        articles = RealmList()
    }
}
