/*
 * Realm-storable, parcelable photo record holding an image URL and optional alt text.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcelable
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import kotlinx.parcelize.Parcelize

@Parcelize
@RealmClass
open class Photo(var imageUrl: String = "", private var altText: String? = null) : RealmModel, Parcelable
