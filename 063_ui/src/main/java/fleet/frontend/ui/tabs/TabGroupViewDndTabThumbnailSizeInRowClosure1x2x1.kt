/*
 * Returns IntSize.Zero, a width and height of zero, on each call.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.unit.IntSize

internal object TabGroupViewDndTabThumbnailSizeInRowClosure1x2x1 : () -> IntSize {
  override fun invoke(): IntSize = IntSize.Zero
}
