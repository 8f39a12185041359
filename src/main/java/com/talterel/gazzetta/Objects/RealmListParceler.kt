/*
 * Parceling pair for RealmLists of one model type; implementers supply only clazz, which both
 * defaults pass to the RealmParcelables extensions.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmModel

interface RealmListParceler<T> where T : RealmModel, T: Parcelable {
    val clazz: Class<T>
    fun create(parcel: Parcel):RealmList<T>?{
        return parcel.readRealmList<T>(clazz)
    }
    fun write(realmList: RealmList<T>?, parcel: Parcel, flags: Int){
        parcel.writeRealmList<T>(realmList,clazz)
    }
}
