// Stand-in for com.xwray.groupie.kotlinandroidextensions (groupie-kotlin-android-extensions 2.10, not
// served by the registry): an Item bound to the extensions' GroupieViewHolder.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

abstract class Item : com.xwray.groupie.Item<GroupieViewHolder>() {

    override fun createViewHolder(itemView: View) = GroupieViewHolder(itemView)
}
