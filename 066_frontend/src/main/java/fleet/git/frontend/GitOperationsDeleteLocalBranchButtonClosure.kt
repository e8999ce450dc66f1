/*
 * Handles a click on a notification button by recreating a deleted local branch at the commit it
 * pointed to. The plugin scope is used as the coroutine scope for a saga tied to the repository,
 * and the git call runs inside it.
 */
package fleet.git.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.events.HandlerScope

internal class GitOperationsDeleteLocalBranchButtonClosure(private val pluginScope: PluginScope,
                                                           private val repository: RepositoryEntity,
                                                           private val branch: VcsBranch) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(HandlerScope: HandlerScope, notifications: NotificationEntity) {
    // This cast throws ClassCastException if the plugin scope is not also a CoroutineScope.
    val scope = pluginScope as CoroutineScope
    // The saga is bound to this repository, and the git work below runs inside its block.
    saga(scope, repository) {
      // Recreate the deleted branch at its former commit.
      repository.withGitOrNotification("create branch ${presentable(branch)} at ${branch.oid}") { git ->
        git.exec("branch", listOf(presentable(branch), branch.oid.oid), repository.worktree)
      }
    }
  }
}
