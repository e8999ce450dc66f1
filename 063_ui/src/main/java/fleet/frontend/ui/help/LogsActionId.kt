package fleet.frontend.ui.help

import elnovia.model.ActionId

enum class LogsActionId(id: String) {
  ShowLogsInFileManager("logs/show-in-file-manager"),
  CollectLogs("logs/collect"),
  ShowWorkspaceLogsInTerminal("logs/show-workspace-logs-in-terminal"),
  ShowWorkspaceBackendLogsInTerminal("logs/show-workspace-backend-logs-in-terminal"),
  ConfigureLogging("logs/configure-logging"),
  ConfigureFsdLogging("logs/configure-fsd-logging"),
  ;

  val id: ActionId = ActionId(id)
}
