/*
 * Wraps a LayoutNodeMeta in a data class, with one shared empty instance.
 */
package elnovia.ui.core

data class LayoutNodeLazyMeta(val meta: LayoutNodeMeta) {
    companion object {
        private val Empty = LayoutNodeLazyMeta(EmptyLayoutNodeMeta)

        /**
         * Each access returns the same cached instance, not a new one.
         */
        val empty get() = Empty
    }
}
