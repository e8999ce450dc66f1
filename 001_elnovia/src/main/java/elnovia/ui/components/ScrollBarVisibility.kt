package elnovia.ui.components

/**
 * Each flag is one condition under which the scroll bar shows; any true flag makes it visible.
 * With [useFadeAnimation] the bar fades in and out instead of showing and hiding at once.
 */
data class ScrollBarVisibility(
    val hover: Boolean = false,
    val scroll: Boolean = false,
    val firstRender: Boolean = false,
    val always: Boolean = false,
    val useFadeAnimation: Boolean = false,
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
