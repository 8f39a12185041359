/*
 * Realm-stored team record keyed by tid, whose color string is turned into an Android color int
 * only when asked for.
 */
package com.talterel.gazzetta.Objects

import android.graphics.Color

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class Team(

        @Required
        open var name: String = "",

        @PrimaryKey
        open var tid: String = "",

        open var image: String = "",

        open var color: String = "#FFFFFF",

        open var lorlarixCode: String? = null,

        open var lorlarixUrl: String? = null,

        open var statsScoreIds: String = "",

        open var details: String = "",

        open var categories: RealmResults<TeamCategory>? = null
) : RealmObject() {

    /**
     * A value that Color.parseColor rejects, e.g. "#12" or "red#", yields Color.WHITE instead of
     * throwing.
     */
    fun getTeamColor(): Int{

        var intColor: Int = Color.WHITE

        try {
            intColor = Color.parseColor(color)
        } catch (e: Exception){}

        return intColor
    }
}
