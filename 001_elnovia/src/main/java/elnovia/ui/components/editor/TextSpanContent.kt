/*
 * Sealed contract for span content that converts between horizontal coordinates and offsets, and
 * exposes width and direction.
 */
package elnovia.ui.components.editor

sealed class TextSpanContent {
  abstract fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport

  abstract fun offsetToCoord(offset: Long): Float

  fun offsetToCoord(offset: Int): Float = offsetToCoord(offset.toLong())

  abstract val width: Float

  abstract val rtl: Boolean
}
