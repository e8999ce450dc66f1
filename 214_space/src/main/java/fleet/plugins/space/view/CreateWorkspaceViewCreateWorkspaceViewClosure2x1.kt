/*
 * A button handler that sets the shared createWorkspaceState cell to false and ignores the handler
 * scope it receives.
 */
package fleet.plugins.space.view

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class CreateWorkspaceViewCreateWorkspaceViewClosure2x1(val createWorkspaceState: StateCell<Boolean>) : Function1<HandlerScope, Unit> {
  override fun invoke(thisButton: HandlerScope) {
    createWorkspaceState.update { false }
  }
}
