package fleet.frontend.layout

/**
 * Defines where the focus is placed in the window.
 */

sealed class WindowFocusPlace {
  /**
   * Five fixed targets; being objects, they compare by identity and need no fields.
   */
  data object Header : WindowFocusPlace()
  data object MainPanel : WindowFocusPlace()
  data object BottomPanel : WindowFocusPlace()
  data object LeftPanel : WindowFocusPlace()
  data object RightPanel : WindowFocusPlace()
}
