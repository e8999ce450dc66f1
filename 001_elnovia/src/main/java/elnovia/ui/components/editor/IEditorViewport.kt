/*
 * Declares an editor viewport contract that converts between document offsets and Dp points and
 * answers line queries.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect

interface IEditorViewport {
  val width: Dp
  /**
   * Nullable, so callers must handle an absent rectangle.
   */
  val viewportRect: DpRect?
  val lineHeight: Dp
  fun pointToOffset(point: DpOffset, snapToLeft: Boolean = false): PositionWithinViewport
  fun offsetToPoint(offset: Long): DpOffset?
  fun lineAtOffset(offset: Long): LineWithinViewport?
  fun linesCount(): Long

}
