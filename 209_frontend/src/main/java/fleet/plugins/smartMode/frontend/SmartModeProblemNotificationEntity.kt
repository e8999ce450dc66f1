/*
 * Turns each Smart Mode problem of Error severity into a notification and deletes that
 * notification when the problem entity is disposed. smartModeProblemWorker launches a handler for
 * each problem entity. Inside a change transaction, the handler checks whether the focused
 * window's Smart Mode popup is open and builds the title. It then attaches the problem's linked
 * actions as secondary links. Each link runs its action with the problem data added to the action
 * context.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.layout
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.category
import fleet.plugins.smartMode.common.descriptor
import fleet.plugins.smartMode.common.title

import elnovia.model.performAction

val smartModeNotificationProblemCategory = NotificationCategory(
  id = NotificationCategoryId("smartMode"),
  name = "Smart Mode"
)

suspend fun smartModeProblemWorker(pluginScope: PluginScope) {
  SmartModeProblemEntity.launchOnEachEntity { smartModeProblemEntity ->
    change {
      // Problems of other severities get no notification and no cleanup handler.
      if (smartModeProblemEntity.severity == SmartModeProblemSeverity.Error) {
        // Null when no window is focused or its layout is not a FleetWindowLayoutEntity, which
        // leaves smartModePopupOpened false.
        val windowLayoutEntity = lastFocusedWindowOrNull()?.layout() as? FleetWindowLayoutEntity

        val smartModePopupOpened = windowLayoutEntity?.header?.activePopup == MainToolbarPopup.SmartMode

        val problemData = smartModeProblemEntity.problemData
        val problemTitle = buildString {
          problemData.category?.let { append("$it:\u00A0") }
          append(problemData.title ?: "Smart Mode problem")
        }
        // Actions are the SmartModeProblemActionEntity entries whose problem id attribute points
        // at this problem.
        val actions = SmartModeProblemActionEntity.SmartModeProblemIdAttr.entities(smartModeProblemEntity.id)

        // The toast stays on screen unless the Smart Mode popup already shows the problem
        val notification = showNotification(
          smartModeNotificationProblemCategory,
          problemTitle,
          NotificationIcon(iconKey = IconKeys.smartModeError),
          problemData.descriptor,
          !smartModePopupOpened,
          secondaryActions = actions.map { action ->
            NotificationLinkDefault(text = action.extendedTitle ?: action.title) {
              // Puts the problem data into the action context under SmartProblemDataKey before
              // running the action.
              performAction(actionContext.put(SmartProblemDataKey, problemData), action.action)
            }
          },
        )
        onDispose(smartModeProblemEntity, pluginScope) {
          pluginScope.changeAsync {
            // The notification entity may no longer exist when this runs, so deletion is guarded.
            if (notification.exists()) {
              notification.delete()
            }
          }
        }
      }
    }
  }
}
