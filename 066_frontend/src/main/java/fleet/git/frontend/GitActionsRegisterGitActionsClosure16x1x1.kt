/*
 * Starts init for the shared workspace root's directory in the background.
 */
package fleet.git.frontend

import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

internal class GitActionsRegisterGitActionsClosure16x1x1(private val workspace: SharedWorkspaceRootEntity) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // The handler returns without waiting for init.
    scope.coroutineScope.launch {
      init(workspace.dirAddress)
    }
  }
}
