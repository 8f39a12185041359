/*
 * Immutable toolbar setup: an optional menu resource, an item-click handler and a lambda that
 * receives the Menu.
 */
package com.talterel.gazzetta.Objects

import android.view.Menu
import android.view.MenuItem

data class ToolbarConfig (
        val showImage: Boolean = false,
        val title: String = "",
        val menuResource: Int? = null,
        val menuClickListener: ((MenuItem) -> Boolean)? = null,
        val prepareLambda: ((Menu) -> Unit)? = null
)
