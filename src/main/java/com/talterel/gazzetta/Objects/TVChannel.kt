/*
 * Realm TV channel; constructor arguments, defaulting to empty strings and null matches, are
 * copied into nullable properties.
 */
package com.talterel.gazzetta.Objects

import io.realm.RealmObject
import io.realm.RealmResults

open class TVChannel(channelId:String = "",name:String = "",channelClass:String = "",imageUrl:String = "",matches:RealmResults<TVMatch>? = null):RealmObject() {
    var channelId: String? = channelId
    var name: String? = name
    var channelClass: String? = channelClass
    var imageUrl: String? = imageUrl
    var matches: RealmResults<TVMatch>? = matches
}
