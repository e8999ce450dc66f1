/*
 * Returns an offset's x component, which fits the DpOffset-to-Dp length function shape.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

internal object ScrollBarExtractLengthClosure : (DpOffset) -> Dp {
  override fun invoke(offset: DpOffset): Dp {
    return offset.x
  }
}
