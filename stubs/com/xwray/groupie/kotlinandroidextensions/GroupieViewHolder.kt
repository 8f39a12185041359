// Stand-in for com.xwray.groupie.kotlinandroidextensions (groupie-kotlin-android-extensions 2.10, not
// served by the registry): a GroupieViewHolder whose root is the container of the synthetic views.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View
import kotlinx.android.extensions.LayoutContainer

open class GroupieViewHolder(override val containerView: View) : com.xwray.groupie.GroupieViewHolder(containerView), LayoutContainer {

    // The container and the root under the names the Java items read them by.
    fun getView() = containerView

    fun getContentView() = containerView

    fun getRootView() = root
}
