/*
 * Returns a size's width, which fits the DpSize-to-Dp side function shape.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

internal object ScrollBarExtractSideClosure : (DpSize) -> Dp {
  override fun invoke(size: DpSize): Dp {
    return size.width
  }
}
