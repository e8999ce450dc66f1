/*
 * Dismisses a notification and records approval of a plugins config. It first creates a shared
 * workspace approval entity, then creates a local PluginsConfigApproval entity that points to it.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.ResolvedPluginsConfig
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.shared

class FrontendPluginsCreatePluginsUpdateAvailableNotificationIfNeededClosure1x1(val notification: NotificationEntity, private val configToApprove: ResolvedPluginsConfig): (ChangeScope)->Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(notification)

    // The shared entity must be created first so that the local approval can reference it.
    val workspaceApproval = changeScope.shared(WorkspaceApprovalForConfig(configToApprove))

    changeScope.new(PluginsConfigApproval) {
      it[PluginsConfigApproval.workspaceApprovalAttr] = workspaceApproval
    }
  }
}
