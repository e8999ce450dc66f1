package elnovia.ui.components

/**
 * Places the row at [index] relative to a vertical anchor, either below or above it.
 */
internal data class RowPlacement(
    val index: Int,
    val verticalAnchor: Int,
    val alignment: Alignment,
) {
    /**
     * BelowAnchor puts the row's top at verticalAnchor; AboveAnchor puts its bottom there.
     */
    enum class Alignment { BelowAnchor, AboveAnchor }
}
