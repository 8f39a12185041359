/*
 * Supplies a new, empty LinkedHashMap on each call, so entries keep insertion order.
 */
package app.feed.sync

object LinkedMapFactory : () -> MutableMap<Any, Any> {
    override fun invoke() = LinkedHashMap<Any, Any>()
}
