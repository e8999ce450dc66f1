/*
 * Supplies the initial scroll state, taken from ScrollState.empty().
 */
package fleet.frontend.settings.layout

import elnovia.ui.core.ScrollState

internal object SettingsTabSettingsViewScrollStateClosure : () -> ScrollState {
  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }
}
