/*
 * Registers two workspace actions with the contribution scope: one restarts the frontend's current
 * ship, and the other starts an update check through SparkleApi.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.api.ShipScope
import fleet.frontend.FrontendEntity
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ui.update.SparkleApi
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

fun ContributionScope.registerWorkspaceActions() {
  // Computed once at registration, so the action's visibility does not follow later changes to
  // Sparkle support.
  val isCheckForUpdateEnabled = SparkleApi.isSupported() && SparkleApi.isEnabled(contributorScope.coroutineContext)
  val actions = arrayOf(
    buildAction(ActionId("restart-workspace"), "Restart Workspace") {
      callback {
        // Does nothing if there is no single FrontendEntity, it has no ship id, or the contributor
        // context has no ShipScope.
        FrontendEntity.singleOrNull()?.shipId?.let { shipId ->
          val shipScope = this@registerWorkspaceActions.contributorScope.coroutineContext[ShipScope]
          shipScope?.let { coroutineScope.launch { it.restartShip(shipId, null) } }
        }
      }
    },
    buildAction(ActionId("check-for-updates"), "Check for Updates") {
      allowSupervisor()
      shortcut(CommonTrigger.CheckForUpdates)
      dynamic {
        if (isCheckForUpdateEnabled) {
          callback {
            coroutineScope.launch {
              try {
                // Any failure, including a null instance, is logged rather than rethrown.
                SparkleApi.instance!!.checkForUpdates()
              } catch (e: Throwable) {
                SparkleApi.log.error { "SparkleAPI callback failed $e" }
              }
            }
          }
        }
        else {
          // When update checks are disabled, the action is hidden and gets no callback.
          hidden = true
        }
      }
    }
  )
  actions(this, actions)
}
