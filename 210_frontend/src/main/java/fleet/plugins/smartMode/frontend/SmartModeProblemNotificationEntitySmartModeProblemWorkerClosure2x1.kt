/*
 * A change-scope callback that shows a notification for a Smart Mode problem of Error severity,
 * built from the problem's data and its action entities. It then registers, through onDispose for
 * the problem entity and plugin scope, a closure holding the shown notification.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.layout
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.category
import fleet.plugins.smartMode.common.descriptor
import fleet.plugins.smartMode.common.title

internal class SmartModeProblemNotificationEntitySmartModeProblemWorkerClosure2x1(
  internal val smartModeProblemEntity: SmartModeProblemEntity,
  internal val pluginScope: PluginScope,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Problems of any other severity get neither a notification nor a dispose registration.
    if (smartModeProblemEntity.severity == SmartModeProblemSeverity.Error) {
      // This yields null when no window was focused or its layout is not a
      // FleetWindowLayoutEntity, and isSticky then stays true.
      val window = lastFocusedWindowOrNull()?.layout() as? FleetWindowLayoutEntity
      // The notification stays sticky unless the Smart Mode popup is already open.
      val isSticky = window?.header?.activePopup != MainToolbarPopup.SmartMode

      val problemData = smartModeProblemEntity.problemData
      // Example: category "Build" with no title gives "Build:", a non-breaking space, then "Smart
      // Mode problem"; without a category only the title appears.
      val problemTitle = buildString {
        problemData.category?.also { append("$it:\u00A0") }
        append(problemData.title ?: "Smart Mode problem")
      }

      val descriptor = problemData.descriptor
      // Each action entity whose problem-id attribute matches this problem's id becomes one
      // notification link.
      val actions = entities(SmartModeProblemActionEntity.smartModeProblemIdAttr, smartModeProblemEntity.id)

      // Links prefer an action's extended title over its plain title, and each click closure
      // captures the problem data and that action.
      val notification = change.showNotification(
        category = smartModeNotificationProblemCategory,
        title = problemTitle, icon = NotificationIcon(IconKeys.smartModeError),
        description = descriptor,
        isSticky = isSticky,
        links = actions.map { action ->
          NotificationLinkDefault(
            action.extendedTitle ?: action.title,
            SmartModeProblemNotificationEntitySmartModeProblemWorkerNotificationClosure2x1x1x1(problemData, action)
          )
        }
      )

      // The dispose closure needs the notification returned above, so it is registered only after
      // showNotification.
      onDispose(
        smartModeProblemEntity,
        pluginScope,
        SmartModeProblemNotificationEntitySmartModeProblemWorkerClosure2x1x1(pluginScope, notification)
      )
    }
  }
}
