/*
 * Returns a copy of the offset with y set to the given length and x unchanged.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

internal object ScrollBarExtractWithLengthClosure2 : (DpOffset, Dp) -> DpOffset {
  override fun invoke(offset: DpOffset, length: Dp): DpOffset {
    return offset.copy(y = length)
  }
}
