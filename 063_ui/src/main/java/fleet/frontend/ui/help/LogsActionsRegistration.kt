package fleet.frontend.ui.help

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.buildAction

/**
 * Registers the actions that show, collect and configure the logs of the frontend and the workspace.
 */
fun ContributionScope.logsActions() {
  val pluginScope = pluginScope
  actions(
    buildAction(LogsActionId.ShowLogsInFileManager.id, "Show Logs in File Manager", LogsActionsLogsActionsClosure2),
    buildAction(LogsActionId.CollectLogs.id, "Collect Logs…", LogsActionsLogsActionsClosure3),
    Action(
      id = LogsActionId.ShowWorkspaceLogsInTerminal.id,
      presentation = ActionPresentation("Show Workspace Logs in Terminal"),
      submit = LogsActionsLogsActionsClosure4,
    ),
    Action(
      id = LogsActionId.ShowWorkspaceBackendLogsInTerminal.id,
      presentation = ActionPresentation("Show Workspace Backend Logs in Terminal"),
      submit = LogsActionsLogsActionsClosure5,
    ),
    buildAction(LogsActionId.ConfigureLogging.id, "Configure Logging") {
      allowSupervisor()
      val window = required(FleetDataKeys.window)
      callback(LogsActionsLogsActionsClosure8x1(window, pluginScope))
    },
    buildAction(LogsActionId.ConfigureFsdLogging.id, "Configure File System Daemon Logging") {
      allowSupervisor()
      val window = required(FleetDataKeys.window)
      callback(LogsActionsLogsActionsClosure9x1(window, pluginScope))
    },
  )
}
