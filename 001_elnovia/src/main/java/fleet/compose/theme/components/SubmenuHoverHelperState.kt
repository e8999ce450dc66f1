package fleet.compose.theme.components

import androidx.compose.ui.geometry.Offset

/**
 * States of the submenu hover helper; [Active] keeps the latest cursor positions together with their timestamps.
 */
private sealed class SubmenuHoverHelperState {
  data object Inactive : SubmenuHoverHelperState()
  /**
   * Each entry pairs a cursor offset with its timestamp; the deque allows adding and dropping at
   * either end.
   */
  class Active(val latestCursorPositions: ArrayDeque<Pair<Offset, Long>>) : SubmenuHoverHelperState()
  data object Initializing : SubmenuHoverHelperState()
}
