/*
 * Callback ignoring its HandlerScope and adding one to the shared integer cell on every call.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class UIInspectorMonitorsInfoTabClosure1x1x4(
  private val state: StateCell<Int>
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    state.update { it + 1 }
  }
}
