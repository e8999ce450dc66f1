/*
 * Reads the position from a ScrollState, which the wheel handler uses before subtracting the
 * delta.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.DpOffset

import elnovia.ui.core.ScrollState

internal object ScrollStatePosition: (ScrollState) -> DpOffset {
  override fun invoke(st: ScrollState): DpOffset {
    return st.position
  }
}
