/*
 * Text-input handler that ignores its scope and the entered value, and only sets isRenaming to
 * false.
 */
package fleet.frontend.ui.workspaces

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class WorkspaceRenameWorkspaceRenameInputModelClosure1x1(private val isRenaming: StateCell<Boolean>) : (HandlerScope, String) ->
    Unit {
  override operator fun invoke(textInputModel: HandlerScope, value: String) {
    isRenaming.set(false)
  }
}
