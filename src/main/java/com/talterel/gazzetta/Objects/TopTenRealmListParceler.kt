package com.talterel.gazzetta.Objects

/**
 * Gives RealmListParceler the element class for TopTenGalleryDataItem lists.
 */
object TopTenRealmListParceler : RealmListParceler<TopTenGalleryDataItem> {

    override fun getClazz(): Class<TopTenGalleryDataItem> = TopTenGalleryDataItem::class.java

}
