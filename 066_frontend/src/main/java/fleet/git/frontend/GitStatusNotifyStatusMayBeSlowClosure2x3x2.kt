/*
 * Holds the plugin scope, repository and option map captured when the slow-status notification was
 * built. Invoking it ignores both handler arguments.
 */
package fleet.git.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

// Secondary notification button: writes the missing options to the repository config only.
internal class GitStatusNotifyStatusMayBeSlowClosure2x3x2(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
  private val optionsToSet: HashMap<String, String>,
) : (HandlerScope, NotificationEntity) -> Unit {
  /**
   * invoke is not a suspend function, so the suspend updateGitOptions call is wrapped in a saga on
   * the plugin scope.
   */
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    pluginScope.saga {
      updateGitOptions(repository, optionsToSet, false)
    }
  }
}
