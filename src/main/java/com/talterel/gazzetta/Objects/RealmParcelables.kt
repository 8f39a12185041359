/*
 * Parcel extensions that write and read a nullable RealmList as a presence flag, a size, then each
 * item as a parcelable.
 */
package com.talterel.gazzetta.Objects

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmModel

fun <T>Parcel.readRealmList(clazz: Class<T>):RealmList<T>? where T:RealmModel, T:Parcelable{
    var parsedList: RealmList<T>? = null
    // Any positive flag means a list was written; an empty list comes back empty, not null.
    if(readInt() > 0){
        parsedList = RealmList()
        val size = readInt()
        for(j in 0..size - 1){
            parsedList.add(readParcelable(clazz.classLoader))
        }
    }
    return parsedList
}

fun <T>Parcel.writeRealmList(realmList: RealmList<T>?, clazz: Class<T>) where T : RealmModel, T : Parcelable {
    writeInt(if(realmList == null) 0 else 1)
    if(realmList != null){
        writeInt(realmList.size)
        for(item in realmList){
            writeParcelable(item, 0)
        }
    }
}
