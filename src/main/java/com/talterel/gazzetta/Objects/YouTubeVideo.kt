/*
 * Holds one YouTube video's date, title, thumbnail url and id in read-only properties, and is
 * Serializable.
 */
package com.talterel.gazzetta.Objects

import java.io.Serializable
import java.util.Date

class YouTubeVideo : Serializable {
    val date: Date
    val title: String
    val thumbnailUrl: String
    val videoId: String

    constructor(date: Date, title: String, thumbnailUrl: String, videoId: String) {
        this.date = date
        this.title = title
        this.thumbnailUrl = thumbnailUrl
        this.videoId = videoId
    }

    /**
     * thumbnailUrl is left out of the text, so two videos that differ only in thumbnail print the
     * same.
     */
    override fun toString(): String {
        return "YouTubeVideo{" +
                "date=" + date +
                ", title='" + title + '\'' +
                ", videoId='" + videoId + '\'' +
                '}'
    }

    /**
     * Two videos are equal only when all four fields are equal; identity is checked first.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is YouTubeVideo) {
            return false
        }

        return date == other.date &&
                title == other.title &&
                thumbnailUrl == other.thumbnailUrl &&
                videoId == other.videoId
    }

    /**
     * Combines the same four fields that equals compares, so equal videos get equal hash codes.
     */
    override fun hashCode(): Int {
        var result: Int = date.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + videoId.hashCode()
        return result
    }
}
