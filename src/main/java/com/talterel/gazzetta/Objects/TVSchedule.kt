package com.talterel.gazzetta.Objects

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 *
 * Schedule of the matches broadcast at a single time
 *
 */
open class TVSchedule(

        @PrimaryKey
        open var id: String = "",

        @Required
        open var time: String = "",

        open var events: RealmList<TVMatch> = RealmList()
) : RealmObject()
