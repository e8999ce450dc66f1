package fleet.mercury.frontend.util

import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.ui.DialogCloseInterceptor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.mercury.common.entities.SimulatorUpdateStatusEntity
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogResult

/**
 * Asks before a close while simulator runtime updates run; on confirmation their statuses are
 * dropped and the close goes on.
 */
internal class RunningSimulatorsUpdateCloseInterceptor(
  parentScope: PluginScope,
  private val buttonText: String,
  private val actionText: String,
) : DialogCloseInterceptor<Set<SimulatorUpdateStatusEntity>>(parentScope) {
  override fun shouldOpenDialog(): ShouldOpenCheckResult<Set<SimulatorUpdateStatusEntity>> =
    getRunningSimulatorUpdates().let { ShouldOpenCheckResult(it.isNotEmpty(), it) }

  override suspend fun showDialog(context: Set<SimulatorUpdateStatusEntity>): AlertDialogResult {
    val title = if (context.size > 1) "Stop ${context.size} Simulator Runtime Updates" else "Stop Simulator Runtime Update"
    val message = if (context.size > 1) {
      "${context.size} simulator runtime updates are running. Do you want to stop them and $actionText?"
    }
    else {
      "A simulator runtime update is running. Do you want to stop it and $actionText?"
    }
    return showAlertDialog(title, message, lastFocusedWindow(),
                           AlertDialogAction.Cancel(),
                           AlertDialogAction.Confirm(buttonText))
  }

  override suspend fun onConfirmBeforeClose() {
    change {
      shared {
        deleteAllSimulatorUpdateStatusEntities()
      }
    }
  }
}
