/*
 * Handler that ignores its scope and sets the shared create-workspace state cell to true.
 */
package fleet.plugins.space.view

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class SpaceWorkspaceListViewSpaceWorkspaceListViewClosure1x1(private val createWorkspaceState: StateCell<Boolean>) : (HandlerScope) -> Unit  {
  override fun invoke(scope: HandlerScope) {
    createWorkspaceState.update { true }
  }
}
