/*
 * Holds a video's scheme, id and url as a Realm model that can also be passed through a Parcel.
 * Every field is read and written through the realmGet$/realmSet$ methods, so a Realm proxy
 * subclass can override them, and both constructors route their values through the setters.
 * writeToParcel and the Creator must use the same field order: scheme, videoID, url.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable

import io.realm.RealmModel
import io.realm.com_talterel_gazzetta_Objects_VideoRealmProxyInterface
import io.realm.internal.RealmObjectProxy

open class Video : RealmModel, Parcelable, com_talterel_gazzetta_Objects_VideoRealmProxyInterface {
    private var scheme: String = ""
    private var url: String = ""
    private var videoID: String = ""

    /**
     * Delegates with three empty strings, so a new Video holds empty values until they are set.
     */
    constructor() : this("", "", "") {
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }
    }

    constructor(scheme: String = "", videoID: String = "", url: String = "") {
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }
        // Goes through the open setters rather than the fields, so a proxy subclass's overrides
        // receive the values.
        this.`realmSet$scheme`(scheme)
        this.`realmSet$videoID`(videoID)
        this.`realmSet$url`(url)
    }

    fun getUrl(): String = `realmGet$url`()

    override fun `realmGet$scheme`(): String {
        return scheme
    }

    override fun `realmGet$videoID`(): String {
        return videoID
    }

    override fun `realmGet$url`(): String {
        return url
    }

    open fun `realmSet$scheme`(value: String) {
        scheme = value
    }

    open fun `realmSet$videoID`(value: String) {
        videoID = value
    }

    open fun `realmSet$url`(value: String) {
        url = value
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(`realmGet$scheme`())
        parcel.writeString(`realmGet$videoID`())
        parcel.writeString(`realmGet$url`())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = Creator()
    }

    class Creator : Parcelable.Creator<Video> {
        override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(
                scheme = parcel.readString()!!,
                videoID = parcel.readString()!!,
                url = parcel.readString()!!
            )
        }
    }
}
