package elnovia.ui.components

/** The widest row a column has laid out: its key, the minimum width it was measured under, and its width. */
data class TrackedItemWidth(val key: Any?, val minWidth: Int, val width: Int)
