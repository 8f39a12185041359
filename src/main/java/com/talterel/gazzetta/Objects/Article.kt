/*
 * Holds one news article as a Realm model that can also be sent between Android components in a
 * Parcel. setValuesFrom fills the fields from a loosely typed map, the accessors expose them, and
 * getHumanReadableDate chooses between a relative time and the stored date string. writeToParcel
 * writes every field in a fixed order and the private Parcel constructor reads them back in that
 * same order, with the three galleries handled by their own parcelers after the scalar fields. The
 * companion's CREATOR is what Android calls to rebuild an instance from a Parcel.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable
import app.ext.formatRelativeTime
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import java.util.Date

/**
 * Every constructor parameter has a default (empty strings, zero, false, current time, empty
 * lists), except commentsEnabled, which defaults to true.
 */
@RealmClass
open class Article(
        @JvmField var itemId: String = "",
        @JvmField var title: String = "",
        @JvmField var link: String = "",
        @JvmField var imageURL: String = "",
        private var intro: String = "",
        @JvmField var articleDescription: String = "",
        private var eventUrl: String = "",
        @JvmField var category: String = "",
        @JvmField var categoryId: String = "",
        @JvmField var date: Date = Date(),
        @JvmField var dateString: String = "",
        @JvmField var externalLink: String = "",
        @JvmField var commentCount: Int = 0,
        @JvmField var commentsEnabled: Boolean = true,
        @JvmField var author: String = "",
        private var authorId: String = "",
        private var isLive: Boolean = false,
        private var gameScore: String = "",
        private var lorlarixGameCode: String = "",
        @JvmField var type: String = "",
        private var parentIds: String = "",
        private var teamIds: String = "",
        private var isNative: Boolean = false,
        private var hasAudio: Boolean = false,
        @JvmField var photogallery: RealmList<Photo> = RealmList(),
        @JvmField var videogallery: RealmList<Video> = RealmList(),
        @JvmField var topTenGallery: RealmList<TopTenGalleryDataItem> = RealmList()

) : RealmModel, Parcelable {
    /**
     * Gives a no-argument constructor in which every field keeps its default value.
     */
    constructor() : this("")

    /**
     * Overwrites every scalar field, so a key missing from the map resets that field to its
     * default instead of keeping the old value; the three gallery lists are not touched. Each
     * value is read with a safe cast, so a value of the wrong type is treated like a missing one.
     */
    fun setValuesFrom(dictionary: Map<String, Any?>): Article {
        title = dictionary["title"] as? String ?: ""
        link = dictionary["link"] as? String ?: ""
        itemId = dictionary["itemId"] as? String ?: ""
        imageURL = dictionary["imageURL"] as? String ?: ""
        intro = dictionary["intro"] as? String ?: ""
        eventUrl = dictionary["eventUrl"] as? String ?: ""
        articleDescription = dictionary["articleDescription"] as? String ?: ""
        category = dictionary["category"] as? String ?: ""
        categoryId = dictionary["categoryId"] as? String ?: ""
        date = dictionary["date"] as? Date ?: Date()
        dateString = dictionary["dateString"] as? String ?: ""
        externalLink = dictionary["externalLink"] as? String ?: ""
        // Only a boxed Int passes this cast; a Long or Double count such as 5L falls back to 0.
        commentCount = dictionary["commentCount"] as? Int ?: 0
        commentsEnabled = dictionary["commentsEnabled"] as? Boolean ?: true
        author = dictionary["author"] as? String ?: ""
        // This key is snake_case, unlike every other key read here.
        authorId = dictionary["author_id"] as? String ?: ""
        // The live status arrives as an Int: 1 gives true, while 0, 2, a missing key or a non-Int
        // value all give false.
        isLive = transformLiveStatusToIsLive(dictionary["isLive"] as? Int ?: 0)
        gameScore = dictionary["gameScore"] as? String ?: ""
        lorlarixGameCode =  dictionary["lorlarixGameCode"] as? String ?: ""
        type = dictionary["type"] as? String ?: ""
        parentIds = dictionary["parentIds"] as? String ?: ""
        teamIds = dictionary["teamIds"] as? String ?: ""
        isNative = dictionary["isNative"] as? Boolean ?: false
        hasAudio = dictionary["hasAudio"] as? Boolean ?: false
        // Returning the same instance lets a caller chain setValuesFrom straight after
        // construction.
        return this
    }

    private fun transformLiveStatusToIsLive(liveStatus: Int): Boolean {
       return liveStatus == 1
     }

    /**
     * Zero marks that the parceled content holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    fun getTeamIds(): String? {
        return teamIds
    }

    fun getCommentCount(): Int {
        return commentCount
    }

    fun isNative(): Boolean {
        return isNative
    }

    fun getCommentsEnabled(): Boolean {
        return commentsEnabled
    }

    /**
     * Based only on eventUrl, independent of the isLive flag: an article with a non-blank eventUrl
     * reports true even when isLive is false, and a whitespace-only URL counts as blank.
     */
    fun getHasLive(): Boolean {
        return !eventUrl.isBlank()
    }

    fun setCommentCount(commentCount: Int) {
        this.commentCount = commentCount
    }

    fun getPhotogallery(): RealmList<Photo> {
        return photogallery
    }

    fun getVideogallery(): RealmList<Video> {
        return videogallery
    }
    fun getTopTenGallery(): RealmList<TopTenGalleryDataItem> {
        return topTenGallery
    }

    fun getGameScore(): String? {
        return gameScore
    }

    fun getType(): String {
        return type
    }


    fun getArticleDescription(): String? {
        return articleDescription
    }

    fun isLive(): Boolean {
        return isLive
    }

    fun getHasAudio(): Boolean {
        return hasAudio
    }


    fun getCategory(): String? {
        return category
    }

    fun getCategoryId(): String? {
        return categoryId
    }

    fun getDate(): Date? {
        return date
    }

    fun getDateString(): String? {
        return dateString
    }

    // Recent articles show a formatted date, older ones the stored date string.
    fun getHumanReadableDate(): String {
        // Integer division truncates to whole minutes: 119 seconds ago gives 1. A date in the
        // future gives a negative value, which is below the threshold.
        val diff: Long = (Date().time - date.time) / 1000 / 60;

        // For example, an article dated 30 minutes ago gets the relative format, while one dated
        // 2000 minutes ago returns dateString as stored, even if it is empty.
        return if (diff < 1070) date.formatRelativeTime() else dateString
    }

    fun getExternalLink(): String? = externalLink

    fun getImageURL(): String? = imageURL

    fun getEventUrl(): String? = eventUrl

    fun getLink(): String? = link

    fun getAuthor(): String = author

    fun getAuthorId(): String = authorId


    fun getTitle(): String? {
        return title
    }

    fun getItemId(): String {
        return itemId
    }

    fun toArticleLite(): ArticleLite {
        return ArticleLite(this)
    }

    fun setTitle(mTitle: String) {
        this.title = mTitle
    }

    fun setDate(mDate: Date) {
        this.date = mDate
    }

    fun setDateString(mDate: String) {
        this.dateString = mDate
    }

    fun setCategory(mCategory: String) {
        this.category = mCategory
    }

    fun setCategoryId(mCategoryId: String) {
        this.categoryId = mCategoryId
    }

    fun setImageURL(mImageURL: String) {
        this.imageURL = mImageURL
    }

    fun setItemId(mItemId: String) {
        this.itemId = mItemId
    }

    fun setArticleDescription(mArticleDescription: String) {
        this.articleDescription = mArticleDescription
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. The !! checks throw NullPointerException if a string or
     * gallery comes back null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readSerializable() as Date,
            parcel.readString()!!, parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            PhotoRealmListParceler.create(parcel)!!,
            VideoRealmListParceler.create(parcel)!!,
            TopTenRealmListParceler.create(parcel)!!
    ) {
    }

    /**
     * The write order here is the contract the private Parcel constructor depends on; booleans are
     * written as 1 or 0 and read back as "not 0".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(title)
        parcel.writeString(link)
        parcel.writeString(imageURL)
        parcel.writeString(intro)
        parcel.writeString(articleDescription)
        parcel.writeString(eventUrl)
        parcel.writeString(category)
        parcel.writeString(categoryId)
        // The Date goes in as a Serializable, and the constructor casts it back to Date.
        parcel.writeSerializable(date)
        parcel.writeString(dateString)
        parcel.writeString(externalLink)
        parcel.writeInt(commentCount)
        parcel.writeInt(if (commentsEnabled) 1 else 0)
        parcel.writeString(author)
        parcel.writeString(authorId)
        parcel.writeInt(if (isLive) 1 else 0)
        parcel.writeString(gameScore)
        parcel.writeString(lorlarixGameCode)
        parcel.writeString(type)
        parcel.writeString(parentIds)
        parcel.writeString(teamIds)
        parcel.writeInt(if (isNative) 1 else 0)
        parcel.writeInt(if (hasAudio) 1 else 0)
        // The galleries are written last and in this order, matching the constructor's final three
        // arguments.
        PhotoRealmListParceler.write(photogallery, parcel, flags)
        VideoRealmListParceler.write(videogallery,  parcel, flags)
        TopTenRealmListParceler.write(topTenGallery,  parcel, flags)
    }

    companion object {
        /**
         * Exposing CREATOR as a static field lets the Android framework find it when unparceling
         * an Article.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Article> {
            override fun createFromParcel(parcel: Parcel): Article {
                return Article(parcel)
            }

            // Returns an array of the requested size filled with nulls, which the caller then
            // populates.
            override fun newArray(size: Int): Array<Article?> {
                return arrayOfNulls(size)
            }
        }
    }


}
