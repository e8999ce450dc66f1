/*
 * Pairs a list of vertical positions with one maximum width.
 */
package elnovia.ui.components

internal data class LayoutResult(
    val verticalPositions: List<ItemVerticalPosition>,
    val maxWidth: Int,
)
