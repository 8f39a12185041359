package com.talterel.gazzetta.Objects

import io.realm.RealmList
import io.realm.RealmObject

/**
 *
 * Team Category
 *
 */
open class TeamCategory(
        open var index: Int = 0,

        open var name: String = "",

        open var tid: String = "",

        open var teams: RealmList<Team> = RealmList()
) : RealmObject()
