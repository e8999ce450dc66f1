/*
 * Returns an offset's y component, which fits the DpOffset-to-Dp length function shape.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

internal object ScrollBarExtractLengthClosure2 : (DpOffset) -> Dp {
  override fun invoke(offset: DpOffset): Dp {
    return offset.y
  }
}
