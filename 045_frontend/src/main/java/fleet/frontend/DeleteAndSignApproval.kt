/*
 * Removes a notification entity and signs approval for a resolved plugins config, with both steps
 * in one change scope.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.ResolvedPluginsConfig
import fleet.frontend.notifications.NotificationEntity

class DeleteAndSignApproval(private val notification: NotificationEntity, private val config: ResolvedPluginsConfig) : (ChangeScope)-> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(notification)
    // Approval runs after the delete, inside the same scope.
    signApprovalForWorkspaceConfig(changeScope, config)
  }
}
