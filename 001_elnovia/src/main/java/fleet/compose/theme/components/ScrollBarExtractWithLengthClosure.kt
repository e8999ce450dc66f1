/*
 * Returns a copy of the offset with x set to the given length and y unchanged.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

internal object ScrollBarExtractWithLengthClosure : (DpOffset, Dp) -> DpOffset {
  override fun invoke(offset: DpOffset, length: Dp): DpOffset {
    return offset.copy(x = length)
  }

}
