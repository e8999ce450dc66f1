/*
 * Builds a callback action that collects workspace logs in a coroutine under a "Collecting logs…"
 * progress indicator, then reveals the resulting archive in the file manager taken from the action
 * data.
 */
package fleet.frontend.ui.help

import fleet.common.withProgress
import fleet.frontend.actions.allowSupervisor
import fleet.util.async.catching
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.revealFileInManager

internal object LogsActionsLogsActionsClosure3 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.allowSupervisor()

    val fileManager = buildAction.required(CommonDataKeys.fileManagerActionDataKey)

    return buildAction.callback {
      coroutineScope.launch {
        withProgress("Collecting logs…") {
          // Collection runs inside catching, so an error becomes a failed result: it is logged and
          // nothing is revealed, and only a successful zip is passed on.
          catching {
            collectWorkspaceLogs()
          }.onFailure { e ->
            logger.error(e)
          }.onSuccess { zip ->
            revealFileInManager(getValue(fileManager), zip)
          }
        }
      }
    }
  }
}
