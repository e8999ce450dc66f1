/*
 * Callback that ends rename mode by setting the isRenaming cell to false.
 */
package fleet.frontend.ui.workspaces

import elnovia.StateCell
import elnovia.set

internal class WorkspaceRenameWorkspaceRenameInputClosure1x2(private val isRenaming: StateCell<Boolean>) : () -> Unit {
  override operator fun invoke() {
    isRenaming.set(false)
  }
}
