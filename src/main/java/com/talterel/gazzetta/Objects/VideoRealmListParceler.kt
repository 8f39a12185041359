/*
 * Gives the generic RealmListParceler the Video class for Video lists.
 */
package com.talterel.gazzetta.Objects

object VideoRealmListParceler : RealmListParceler<Video> {
    override val clazz: Class<Video> = Video::class.java
}
