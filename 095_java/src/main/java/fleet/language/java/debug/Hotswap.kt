/*
 * Wires Java hot swap into the frontend: a "Reload Changed Classes" action, a dialog for choosing
 * a target, notifications that offer a reload, and error reporting. The action finds every
 * HotswapApi service paired with each of its non-ignored project roots. It reloads directly
 * through reloadChangedClasses when that yields exactly one pair in a ready state, and otherwise
 * opens the dialog. Shared hotswap request entities become local notifications whose Reload button
 * also runs the reload. When such a notification is disposed, its shared entity is deleted.
 */
package fleet.language.java.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootStatus
import fleet.api.errorOrNull
import fleet.api.isReadyForRequests
import fleet.common.debug.DebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.java.common.HotswapRequestSharedNotificationEntity
import fleet.java.protocol.HotswapApi
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.plugins.smartMode.frontend.smartModeAction
import elnovia.model.ActionPresentation
import elnovia.model.sagaAction

/**
 * Links the goto panel factory registered in hotswap to the panel that the action opens when it
 * cannot choose a target itself.
 */
private val ReloadChangedClassesDialogGotoProviderID = GotoProviderFactory.ID("reload-changed-classes-dialog")

fun ContributionScope.hotswap(pluginScope: PluginScope) {

  // The action finds the dialog only through this ID, so this registration must stay in place
  // while the action can run.
  gotoProviderFactory(
    factoryId = ReloadChangedClassesDialogGotoProviderID,
    factory = ReloadChangedClassesDialogGotoProvider
  )

  // The action is visible only while a debug session with jvmDebuggerId exists; otherwise
  // visibility yields null.
  actions(
    smartModeAction(
      identifier = HotswapActionIds.reloadChangedClasses,
      perform = sagaAction { actionContext ->
        val hotswapWithSingleProject =
          fleet.common.topology.all(HotswapApi)
            .flatMap { hotswapService ->
              SharedProjectRootStatusEntity.providerAttr.entities(hotswapService.provider)
                .filter { it.status !is ProjectRootStatus.Ignored }
                .map { hotswapService to it }
            }.singleOrNull()

        // Reload right away only when exactly one ready project root is served; otherwise let the user pick.
        if (hotswapWithSingleProject == null || !hotswapWithSingleProject.second.status.isReadyForRequests()) {
          // For example, two services with one non-ignored root each give two pairs, so
          // singleOrNull returns null and the dialog opens. One pair whose root is not yet ready
          // also lands here.
          performGotoPanelAction(listOf(ReloadChangedClassesDialogGotoProviderID), actionContext)
        }
        else {
          // first is the service and second is its root status entity, whose root identifies what
          // the service should reload.
          reloadChangedClasses(
            hotswapWithSingleProject.first,
            hotswapWithSingleProject.second.root
          )
        }
      },
      defaultPresentation = ActionPresentation("Reload Changed Classes"),
      presenter = { _, default ->
        DebugSessionEntity.all().find { it.debuggerId == jvmDebuggerId }?.let { default }
      },
      requirements = setOf(FleetDataKeys.window)
    )
  )

  // Turns each shared hotswap request into a local notification, created inside a change.
  sharedNotificationReporter(HotswapRequestSharedNotificationEntity::class, object : SharedNotificationReporter<HotswapRequestSharedNotificationEntity> {
    override suspend fun report(notification: HotswapRequestSharedNotificationEntity): NotificationEntity {
      return change {
        hotswapRequestNotification(notification, pluginScope).also {
          // Once the notification is disposed, the shared request is deleted asynchronously in a
          // shared change. The exists check skips entities that are already gone, so a second
          // cleanup does nothing.
          it.onDispose(pluginScope) { pluginScope.changeAsync { shared { if (notification.exists()) notification.delete() } } }
        }
      }
    }
  })
  // Registers the category that hotswapRequestNotification uses for its notifications.
  notificationCategory(HotswapEventsCategory)

  worker {
    // Runs for each HotswapApi service as it appears and shows the notifications that it pushes.
    fleet.common.topology.each(HotswapApi).launchOnEach(HotswapHotswapClosure4x1())
  }

}

/**
 * The id "Hotswap" identifies the category, and "Hot Swap" is the label shown to the user.
 */
private val HotswapEventsCategory = NotificationCategory(NotificationCategoryId("Hotswap"), "Hot Swap")

private fun ChangeScope.hotswapRequestNotification(sharedNotificationEntity: HotswapRequestSharedNotificationEntity,
                                                   pluginScope: PluginScope): NotificationEntity =
  showNotification(
    category = HotswapEventsCategory,
    title = "Reload changed classes",
    icon = NotificationIcon.info,
    body = "Some classes have been changed. Reload changed classes now?",
    button = NotificationButtonPrimary(
      "Reload",
      // The reload runs in the plugin's scope with the service and paths of the shared entity; the
      // notification goes away once the reload succeeds.
      action = HotswapHotswapRequestNotificationClosure(pluginScope, sharedNotificationEntity)
    )
  )

/**
 * Reloads the classes of one project root through the given service and reports only failures to
 * the user.
 */
internal suspend fun reloadChangedClasses(
  hotswapService: Service<HotswapApi>,
  root: SharedProjectRootEntity
) {
  // Returns without a call if the root or the service's provider entity no longer exists, for
  // example after the target went away while the user was choosing.
  if (!root.exists() || !hotswapService.provider.exists()) return

  // errorOrNull is null on success, so the function ends here without any notification.
  val reloadChangedClassesError = hotswapService.api.reloadChangedClasses(root.id).errorOrNull() ?: return
  change {
    // The message is the error followed by the root's path joined with ", ". For example, segments
    // a and b appear as "a, b".
    createErrorNotification(
      text = "$reloadChangedClassesError\n\n${root.fileAddress.path.joinToString()}",
      title = "Reload changed classes"
    )
  }
}
