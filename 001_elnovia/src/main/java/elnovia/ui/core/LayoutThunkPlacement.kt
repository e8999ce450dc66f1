/*
 * Places a layout thunk at an offset, with an optional graphics layer block and an extra z offset.
 */
package elnovia.ui.core

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset

data class LayoutThunkPlacement(
  val thunk: LayoutThunk,
  val position: IntOffset,
  val layoutZIndex: Float,
  val layerBlock: (GraphicsLayerScope.() -> Unit)?,
) {
  /**
   * For example, a thunk z of 1.0 plus a layoutZIndex of 0.5 gives 1.5.
   */
  val zIndex: Float get() = thunk.zIndex + layoutZIndex
}
