/*
 * Abstract Realm base holding a sport id and an image for team details.
 */
package com.talterel.gazzetta.Objects

import io.realm.RealmObject

abstract class TeamDetails(
        open var sportId: Int = 0,
        open var image: String = ""
): RealmObject()
