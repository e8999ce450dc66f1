/*
 * Registers two internal-only actions that set or reset the preferred region. Running one writes a
 * region id into the RegionSettings taken from the coroutine context, then shows a success
 * notification. The notification comes only after the id has been stored.
 */
package fleet.frontend.region

import fleet.common.isInternalMode
import fleet.common.region.regionSettings
import fleet.dock.connectors.region.Regions
import fleet.frontend.actions.INTERNAL_ACTION_TAG
import fleet.frontend.actions.actions
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.launch
import elnovia.model.ActionId

fun ContributionScope.regionActions() {
  actions {
    action(ActionId("region/set-china"), "Set Region to ${Regions.china.displayName}") {
      tags(INTERNAL_ACTION_TAG)
      dynamic {
        // Internal mode is checked each time the dynamic block is evaluated: in internal mode the
        // action gets a callback, and otherwise it is hidden.
        isInternalMode().let { isInternalMode ->
          if (isInternalMode) {
            callback {
              // The callback launches a coroutine because changeRegion suspends.
              coroutineScope.launch {
                changeRegion(Regions.china.externalId)
              }
            }
          }
          else {
            hidden = true
          }
        }
      }
    }

    action(ActionId("region/reset"), "Reset Region") {
      tags(INTERNAL_ACTION_TAG)
      dynamic {
        isInternalMode().let { isInternalMode ->
          if (isInternalMode) {
            callback {
              coroutineScope.launch {
                // A reset stores the notSet region's external id rather than clearing the setting.
                changeRegion(Regions.notSet.externalId)
              }
            }
          }
          else {
            hidden = true
          }
        }
      }
    }
  }
}

private suspend fun changeRegion(region: String) {
  // With no RegionSettings on the coroutine context, this throws IllegalArgumentException and no
  // notification is shown.
  requireNotNull(coroutineContext.regionSettings) { "No RegionSettings on coroutineContext" }.setRegionId(region)
  showRegionChangedNotification(region)
}

private suspend fun showRegionChangedNotification(region: String) {
  // The notification is shown inside a kernel change block.
  change {
    showNotification(
        category = commonCategory,
        title = "Region",
        icon = NotificationIcon.success,
        description = """Preferred region changed to "$region""""
    )
  }
}
