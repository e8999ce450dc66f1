/*
 * Merges control center progress into a view state: Off keeps the current state, while InProgress
 * always overrides it.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.ui.controlCenter.ControlCenterProgress

internal enum class SmartModeViewState {
  Error,
  NotStarted,
  InProgress,
  Done;

  fun promoteBy(other: ControlCenterProgress): SmartModeViewState {
    return when(other) {
      ControlCenterProgress.Off -> this
      ControlCenterProgress.InProgress -> InProgress
      // Finished completes only NotStarted; Error and InProgress stay unchanged.
      ControlCenterProgress.Finished -> when(this) {
        Error -> Error
        InProgress -> InProgress
        NotStarted -> Done
        Done -> Done
      }
    }
  }
}
