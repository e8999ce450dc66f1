/*
 * Puts a confirmation step in front of closing when run configurations are active.
 * shouldOpenDialog gathers the running configs, but only for the host. showDialog builds singular
 * or plural wording from that list. onConfirmBeforeClose calls stop on each config that is running
 * at confirm time. It fetches the list again, so it can differ from the one shown in the dialog.
 */
package fleet.frontend.run.impl

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.ui.DialogCloseInterceptor
import fleet.frontend.user.currentUserIsHost
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogResult

internal class RunCloseInterceptor(pluginScope: PluginScope, private val confirmTitle: String, private val actionMessage: String) : DialogCloseInterceptor<List<RunConfigEntity>>(pluginScope) {
  /**
   * Non-host users never get the dialog and get an empty context.
   */
  override fun shouldOpenDialog(): ShouldOpenCheckResult<List<RunConfigEntity>> = if (currentUserIsHost()) {
    getRunningConfigs().let { ShouldOpenCheckResult(it.isNotEmpty(), it) }
  }
  else {
    ShouldOpenCheckResult(false, emptyList())
  }

  override suspend fun onConfirmBeforeClose() {
    change {
      shared {
        getRunningConfigs().forEach { with(it) { stop() } }
      }
    }
  }

  override suspend fun showDialog(context: List<RunConfigEntity>): AlertDialogResult {
    val title = if (context.size > 1) {
      "Stop ${context.size} Running Configurations"
    }
    else {
      "Stop Running Configuration"
    }

    // The single case reads context.first() and relies on a non-empty context, which
    // shouldOpenDialog reports only when configs are running.
    val message = if (context.size > 1) {
      "Do you want to stop the ${context.size} run configurations $actionMessage?"
    }
    else {
      "Do you want to stop the run configuration `${context.first().presentation().title}` $actionMessage?"
    }

    return showAlertDialog(title, message, lastFocusedWindow(),
                           AlertDialogAction.Cancel(),
                           AlertDialogAction.Confirm(confirmTitle)
    )
  }
}
