/*
 * Turns each shared IntelliJ Xmx notification entity into a warning notification on the frontend.
 * Its primary button is a saga. The saga writes the proposed Xmx value into the project settings
 * of the first shared workspace root and opens the settings document in the singleton window. If a
 * host is known, it then asks that host's IntelliJ backend to restart. A restart request is a new
 * BackendRestartMarkerEntity created in a shared change and keyed by the host.
 */
package fleet.plugins.intellij.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.singleton
import fleet.api.HostId
import fleet.common.document.location
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.changeProject
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.plugins.intellij.common.IntellijSettingKeys
import fleet.plugins.intellij.common.SharedIntellijXmxNotificationEntity
import fleet.plugins.smartMode.common.BackendRestartMarkerEntity
import fleet.plugins.smartMode.frontend.backendNotificationCategory
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.util.UID
import elnovia.impl.closure
import org.jetbrains.annotations.Nls

fun ContributionScope.intellijNotifications(pluginScope: PluginScope) {
  sharedNotificationReporter(SharedIntellijXmxNotificationEntity::class, object : SharedNotificationReporter<SharedIntellijXmxNotificationEntity> {
    override suspend fun report(n: SharedIntellijXmxNotificationEntity): NotificationEntity? {
      // The notification is created inside a change transaction. It is sticky only when the entity
      // names a host, which is also the only case where the button triggers a restart.
      return change {
        createIntellijXmxNotification(
          pluginScope = pluginScope,
          title = n.title,
          text = n.message,
          saveButtonText = n.saveButtonText,
          hostId = n.hostId,
          newXmxMb = n.newXmxMbValue,
          isSticky = n.hostId != null
        )
      }
    }
  })
}

private fun ChangeScope.createIntellijXmxNotification(
  pluginScope: PluginScope,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  @Nls(capitalization = Nls.Capitalization.Sentence) text: String,
  @Nls(capitalization = Nls.Capitalization.Title) saveButtonText: String,
  hostId: HostId?,
  newXmxMb: Int,
  isSticky: Boolean,
): NotificationEntity {
  return showNotification(
    backendNotificationCategory, title, NotificationIcon.warning, text,
    isSticky = isSticky, primaryButton = NotificationButtonPrimary(
      text = saveButtonText,
      closure(pluginScope, newXmxMb, hostId) { _ ->
        pluginScope.saga {
          // If there is no shared workspace root, the button does nothing: no setting is written
          // and no restart is requested.
          val sharedWorkspaceRoot = SharedWorkspaceRootEntity.all().firstOrNull() ?: return@saga
          val settingsDocument = changeProject(
            IntellijSettingKeys.backendXmxMbSettingKey, sharedWorkspaceRoot.dirAddress, newXmxMb
          )
          // changeProject may return no document; navigation is then skipped, but the restart
          // below still happens.
          if (settingsDocument != null) {
            navigate(location(settingsDocument), ShowOpts(window = singleton(WindowEntity::class)))
          }
          if (hostId != null) {
            // The saga body is not a change scope, so the restart marker needs its own change with
            // a shared block.
            change {
              shared {
                requestIntellijRestart(hostId)
              }
            }
          }
        }
      }
    )
  )
}

fun SharedChangeScope.requestIntellijRestart(restartHost: HostId) {
  // Each call creates a new marker entity, so repeated requests produce several markers rather
  // than updating one.
  withKey(restartHost) {
    BackendRestartMarkerEntity.new {
      // A fresh random durable id keeps each restart request a distinct entity.
      it.set(Durable.id, UID.random())
      it.set(BackendRestartMarkerEntity.backendKindAttr, BackendKind("intellij"))
      it.set(BackendRestartMarkerEntity.restartRequestedAttr, true)
      it.set(BackendRestartMarkerEntity.hostIdAttr, restartHost)
    }
  }
}
