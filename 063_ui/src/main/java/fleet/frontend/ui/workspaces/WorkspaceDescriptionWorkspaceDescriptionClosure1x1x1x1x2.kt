/*
 * Builds the rename action: it binds CommonTrigger.Rename as the shortcut and returns a presenter
 * whose callback turns renaming on.
 */
package fleet.frontend.ui.workspaces

import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.set

internal class WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x2(private val isRenaming: StateCell<Boolean>): Function1<ActionBuilder, Presenter> {
  override operator fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.Rename)
    return builder.callback {
      // Only sets true; nothing in this action ever turns renaming off.
      isRenaming.set(true)
    }
  }
}
