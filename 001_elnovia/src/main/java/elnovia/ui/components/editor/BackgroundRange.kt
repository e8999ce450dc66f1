/*
 * A background's start-to-end span with its pixel bounds; width is right minus left.
 */
package elnovia.ui.components.editor

data class BackgroundRange(
    val backgroundInfo: BackgroundInfo,
    val start: Long,
    val end: Long,
    val left: Int, // Pixel
    val right: Int, // Pixel
    val top: Int, // Pixel
    val bottom: Int, // Pixel
) {
    val width = right - left
}
