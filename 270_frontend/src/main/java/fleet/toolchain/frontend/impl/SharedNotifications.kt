/*
 * Registers two reporters that turn shared toolchain notification entities, for a missing
 * toolchain and for an invalid toolchain setting, into visible notifications. Each report returns
 * null when no settings descriptor exists for the toolchain key. Otherwise, in one change
 * transaction, it either resets a notification with the same payload in its category to NEW or
 * shows a new one. The missing-toolchain notification gets a button whose action depends on
 * whether the triggering binding is for a host, and cascadeDelete links each new notification to
 * its shared entity.
 */
package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.common.settings.SettingsLocation
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationState
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.cascadeDelete
import fleet.kernel.saga
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.SharedInvalidToolchainSettingNotificationEntity
import fleet.toolchain.common.impl.SharedMissingToolchainNotificationEntity
import fleet.toolchain.common.impl.durableId
import fleet.toolchain.frontend.api.toolchainNotificationCategory

import elnovia.model.performAction
import elnovia.model.FleetActionIds

fun ContributionScope.sharedNotificationReporters() {
  sharedNotificationReporter(SharedMissingToolchainNotificationEntity::class, object : SharedNotificationReporter<SharedMissingToolchainNotificationEntity> {
    override suspend fun report(notification: SharedMissingToolchainNotificationEntity): NotificationEntity? {
      // Without a descriptor for this key nothing is shown, and the reporter yields null instead
      // of a notification.
      entity(ToolchainSettingsDescriptorEntity.Key, notification.toolchainKey) ?: return null
      return change {
        // Matching by payload keeps at most one notification per toolchain key in this category,
        // so repeated reports reuse the existing entity rather than stacking duplicates.
        entities(NotificationEntity.categoryAttr, toolchainNotificationCategory.id).firstOrNull {
          it.payload == notification.toolchainKey
        }?.let {
          // Resetting the state to NEW lets an already seen notification count as fresh again; the
          // same entity is returned.
          it.state = NotificationState.NEW
          it
        } ?: run {
          val settingsBuilder = entity(ToolchainSettingsDescriptorEntity.Key, notification.toolchainKey) as ToolchainSettingsDescriptorEntity?
          val longName = settingsBuilder?.longName ?: notification.toolchainKey.key
          showNotification(
            category = toolchainNotificationCategory,
            title = "No $longName",
            icon = NotificationIcon.error,
            descriptionText = settingsBuilder?.missingToolchainMessage,
            payload = notification.toolchainKey,
            primaryButton = NotificationButtonPrimary(
              text = if (notification.triggeredBinding.boundEntity is HostOrRoot.Host) "Select" else "Configure",
              handler = handler@{
                // The click handler starts a saga in the contributor's scope, so the navigation
                // below runs there.
                this@sharedNotificationReporters.contributorScope.saga {
                  if (notification.triggeredBinding.boundEntity is HostOrRoot.Host) {
                    // The binding index is keyed by the pair of toolchain key and the host's
                    // durable id; a missing binding leaves the result null.
                    val binding = entity(ActiveToolchainBindEntity.index,
                                         notification.toolchainKey to notification.triggeredBinding.boundEntity.durableId) as ActiveToolchainBindEntity?
                    val ctx = actionContext.let { ac ->
                      binding?.let {
                        // When a binding is found it is attached to the action context so the
                        // opened panel can use it; otherwise the context is passed on unchanged.
                        ac.put(gotoToolchainBindingDataKey, it)
                      } ?: ac
                    }
                    performAction(ctx, FleetActionIds.ShowGotoToolchainPanel.id)
                  }
                  else {
                    // Bindings that are not for a host open the project-level toolchain settings
                    // group in the window the action came from.
                    navigate(settingsViewType, SettingsNavigationTarget.LocationAndGroup(SettingsGroups.TOOLCHAINS, SettingsLocation.PROJECT), ShowOpts(windowEntity = actionContext.windowEntity))
                  }
                }
              }
            )).also {
            // Two cascadeDelete calls with the arguments swapped tie the shared entity and the
            // notification together in both directions.
            cascadeDelete(notification, it)
            cascadeDelete(it, notification)
          }
        }
      }
    }
  })

  // Same shape as the reporter above, but it uses the common category, a warning icon and no
  // button.
  sharedNotificationReporter(SharedInvalidToolchainSettingNotificationEntity::class,
                             object : SharedNotificationReporter<SharedInvalidToolchainSettingNotificationEntity> {
                               override suspend fun report(notification: SharedInvalidToolchainSettingNotificationEntity): NotificationEntity? {
                                 entity(ToolchainSettingsDescriptorEntity.Key, notification.toolchainKey) ?: return null
                                 return change {
                                   // The common category may hold unrelated notifications, so only
                                   // the payload match identifies this toolchain's one.
                                   entities(NotificationEntity.categoryAttr, commonCategory.id).firstOrNull {
                                     it.payload == notification.toolchainKey
                                   }?.also {
                                     it.state = NotificationState.NEW
                                   } ?: run {
                                     val settingsBuilder = entity(ToolchainSettingsDescriptorEntity.Key, notification.toolchainKey) as ToolchainSettingsDescriptorEntity?
                                     val longName = settingsBuilder?.longName ?: notification.toolchainKey.key
                                     showNotification(
                                       category = commonCategory,
                                       title = "$longName changed to default",
                                       icon = NotificationIcon.warning,
                                       descriptionText = "The configured $longName was deleted or cannot be found by Fleet. The default auto-detected $longName will be used instead.",
                                       payload = notification.toolchainKey
                                     ).also {
                                       // Unlike the missing-toolchain case, only this single
                                       // cascadeDelete call is made, so the link is registered in
                                       // one direction.
                                       cascadeDelete(it, notification)
                                     }
                                   }
                                 }
                               }
                             })
}
