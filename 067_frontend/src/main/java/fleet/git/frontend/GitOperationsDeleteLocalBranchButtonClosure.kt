/*
 * Click handler for a notification's button. It starts a saga scoped to the repository that
 * deletes the given local branch, and it does so regardless of which notification or handler scope
 * triggered it.
 */
package fleet.git.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class GitOperationsDeleteLocalBranchButtonClosure(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
  private val branch: VcsBranch,
) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(scope: HandlerScope, notification: NotificationEntity) {
    pluginScope.saga(repository, body = GitOperationsDeleteLocalBranchButtonClosure1x1(repository, branch))
  }
}
