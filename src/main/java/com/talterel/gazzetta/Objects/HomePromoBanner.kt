package com.talterel.gazzetta.Objects

import io.realm.RealmObject

abstract class HomePromoBanner : RealmObject() {
    /**
     * The banner type
     */
    var type: String

    /**
     * The Banner Title
     */
    var title: String

    /**
     * The banner image
     */
    var image: String

    /**
     * The banner data
     */
    var data: String


    /**
     * Every field starts as an empty string, so a no-argument instance has nothing unset.
     */
    init {
        this.type = ""
        this.title = ""
        this.image = ""
        this.data = ""
    }

}
