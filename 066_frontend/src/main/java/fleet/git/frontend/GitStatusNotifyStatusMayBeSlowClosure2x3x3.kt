/*
 * Carries the same captured state as the repository-only action but passes globally as true to
 * updateGitOptions.
 */
package fleet.git.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

// Notification link: writes the missing options globally.
internal class GitStatusNotifyStatusMayBeSlowClosure2x3x3(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
  private val optionsToSet: HashMap<String, String>,
) : (HandlerScope, NotificationEntity) -> Unit {
  /**
   * Both handler arguments are unused. The saga supplies the coroutine that the suspend update
   * needs.
   */
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    pluginScope.saga {
      updateGitOptions(repository, optionsToSet, true)
    }
  }
}
