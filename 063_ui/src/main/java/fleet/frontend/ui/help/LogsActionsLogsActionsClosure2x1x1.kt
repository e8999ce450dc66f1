package fleet.frontend.ui.help

import fleet.dock.connectors.getAppLogsPath
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

internal class LogsActionsLogsActionsClosure2x1x1(private val fileManager: Requirement<FileManager>) : (PerformScope) -> Unit {
  override fun invoke(cb: PerformScope) {
    val manager = cb.getValue(fileManager)
    cb.coroutineScope.launch {
      val logsDir = requireNotNull(getAppLogsPath(coroutineContext)) { "logs directory is unset" }
      revealFileInManager(manager, logsDir)
    }
  }
}
