/*
 * Builds an action presenter whose label names the file manager taken from the action data; the
 * callback receives the same handle.
 */
package fleet.frontend.ui.help

import fleet.frontend.actions.allowSupervisor
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.displayName

internal object LogsActionsLogsActionsClosure2 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.allowSupervisor()

    val fileManager = buildAction.required(CommonDataKeys.fileManagerActionDataKey)

    return buildAction.dynamic {
      // getValue reads the handle declared by required, so a manager displayed as X gives the
      // label "Show Logs in X".
      name = "Show Logs in ${getValue(fileManager).displayName}"
      callback(LogsActionsLogsActionsClosure2x1x1(fileManager))
    }
  }
}
