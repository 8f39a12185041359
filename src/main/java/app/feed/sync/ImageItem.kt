/*
 * Describes an item with a name and a changeable image URL. extraCode is null unless an
 * implementer overrides it.
 */
package app.feed.sync

interface ImageItem {

    val extraCode: String? get() = ImageItemDefaults.defaultValue(this)

    val name: String

    var imageurl: String

    abstract class ImageItemDefaults {
        companion object {
            @JvmStatic
            fun defaultValue(instance: ImageItem): String? {
                return null
            }
        }
    }
}
