/*
 * Anything with an integer y position and background info to paint.
 */
package elnovia.ui.components.editor

sealed interface PaintableBackground {
  val y: Int
  val backgroundInfo: BackgroundInfo
}
