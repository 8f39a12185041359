/*
 * Singleton giving RealmListParceler the TopTenGalleryDataItem class for top-ten gallery lists.
 */
package com.talterel.gazzetta.Objects

object TopTenRealmListParceler : RealmListParceler<TopTenGalleryDataItem> {

    override val clazz: Class<TopTenGalleryDataItem> = TopTenGalleryDataItem::class.java

}
