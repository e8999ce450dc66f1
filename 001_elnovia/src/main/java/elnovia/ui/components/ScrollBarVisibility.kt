package elnovia.ui.components

/**
 * Each flag is one condition under which the scroll bar shows; any true flag makes it visible.
 */
data class ScrollBarVisibility(
    val hover: Boolean = false,
    val scroll: Boolean = false,
    val firstRender: Boolean = false,
    val always: Boolean = false,
) {
    companion object {
        val ALWAYS_VISIBLE = ScrollBarVisibility(always = true)
        val SHOW_ON_HOVER = ScrollBarVisibility(hover = true, scroll = true)
        val SHOW_ON_SCROLL = ScrollBarVisibility(scroll = true)
        /**
         * All flags false, so no condition shows the bar.
         */
        val NEVER_VISIBLE = ScrollBarVisibility()
    }
}
