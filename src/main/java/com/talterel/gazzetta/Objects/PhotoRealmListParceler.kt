/*
 * Binds the shared RealmList parcel helpers to Photo by supplying its class.
 */
package com.talterel.gazzetta.Objects

object PhotoRealmListParceler : RealmListParceler<Photo> {
    override val clazz: Class<Photo>
        get() = Photo::class.java
}
