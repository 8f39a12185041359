package com.talterel.gazzetta.Objects

import android.util.Log
import io.realm.RealmObject
import io.realm.RealmList

open class HomeBlock() : RealmObject() {
    /**
     * The HomeBlock position
     */
    var position = 0

    /**
     * The HomeBlock type
     */
    var type: String

    /**
     * The HomeBlock value
     */
    var value: String

    /**
     * The HomeBlock title if exists
     */
    var title: String

    /**
     * The logo URL
     */
    var logoUrl: String

    /**
     * The sponsor URL
     */
    var sponsorUrl: String

    /**
     * The sponsor image
     */
    var sponsorImage: String

    /**
     * The HomeBlock alternative type
     */
    var alternativeType: String

    /**
     * The HomeBlock alternative value
     */
    var alternativeValue: String

    /**
     * The articles
     */
    var articles: RealmList<Article>



    /**
     * The no-argument constructor leaves every field set, with both types undefined so the enum
     * getters resolve without errors.
     */
    init {
        this.type = HomeBlockType.undefined.toString()
        this.value = "0"
        this.title = ""
        this.logoUrl = ""
        this.sponsorUrl = ""
        this.sponsorImage = ""
        this.alternativeType = HomeBlockType.undefined.toString()
        this.alternativeValue = ""
        this.articles = RealmList()
    }

    /**
     * this() runs the init defaults first; every field except articles is then overwritten, and
     * articles stays empty.
     */
    constructor(
            position: Int, type: String, value: String, title: String,
            logoUrl: String, sponsorUrl: String, sponsorImage: String,
            alternativeType: String, alternativeValue: String
    ) : this() {
        this.position = position
        this.type = type
        this.value = value
        this.title = title
        this.logoUrl = logoUrl
        this.sponsorUrl = sponsorUrl
        this.sponsorImage = sponsorImage
        this.alternativeType = alternativeType
        this.alternativeValue = alternativeValue
    }

    /**
     * Get the HomeBlock's type as an HomeBlockType enum
     *
     * @return The HomeBlockType enum
     */
    val enumType: HomeBlockType
        get() {
            // When isValid is false, the type field is not read and undefined is returned.
            if (!isValid) return HomeBlockType.undefined
            try {
                // valueOf matches constant names exactly, so "node" resolves but "Node" or "" logs
                // and falls back to undefined.
                return HomeBlockType.valueOf(type)
            } catch (e: IllegalArgumentException) {
                Log.e("Realm", "Could not init HomeBlockType with value $type")
            }

            return HomeBlockType.undefined
        }

    /**
     * Get the alternative type as an HomeBlockType enum
     *
     * @return The HomeBlockType Enum
     */
    val enumAltType: HomeBlockType get() {
        // The same fallback as enumType: an unknown or empty alternativeType is logged and yields
        // undefined.
        try {
            return HomeBlockType.valueOf(alternativeType)
        } catch (e: IllegalArgumentException) {
            Log.e("Realm", "Could not init Alternative HomeBlockType with value $alternativeType")
        }

        return HomeBlockType.undefined
    }
}
