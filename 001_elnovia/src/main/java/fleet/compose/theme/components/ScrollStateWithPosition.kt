/*
 * Returns a copy of the ScrollState with only its position replaced, so the ScrollState passed in
 * is left unchanged.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.DpOffset

import elnovia.ui.core.ScrollState

internal object ScrollStateWithPosition : (ScrollState, DpOffset) -> ScrollState {
  override fun invoke(st: ScrollState, pos: DpOffset): ScrollState {
    return st.copy(position = pos)
  }
}
