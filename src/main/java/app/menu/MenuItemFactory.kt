package app.menu

/**
 * Builds a menu item from the named values MenuHelpers passes: typeValue is the screen key, icon
 * the image URL, standingId the extra value and promoted the hasIcon flag of the Java constructor.
 */
fun DrawerMenuItem(
    title: String,
    type: String,
    typeValue: String? = null,
    icon: String? = null,
    standingId: String? = null,
    children: List<DrawerMenuItem>? = null,
    expanded: Boolean = false,
    promoted: Boolean = false
) = DrawerMenuItem(title, type, typeValue, icon, expanded, standingId, children, promoted)

/**
 * Builds a menu item of a known type, as MainActivity's settings button does.
 */
fun DrawerMenuItem(title: String, type: MenuType, screenKey: String?) =
    DrawerMenuItem(title, type, screenKey, null, false, null, null, false)
