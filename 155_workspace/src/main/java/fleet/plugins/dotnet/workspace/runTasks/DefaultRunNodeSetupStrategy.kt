package fleet.plugins.dotnet.workspace.runTasks

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.waitFor
import kotlinx.coroutines.awaitCancellation

/**
 * Ties the process to its run node: once the node is stopped by the user the process is destroyed;
 * when the node ends any other way the process is left to finish on its own.
 */
object DefaultRunNodeSetupStrategy : RunNodeSetupStrategy {
  override suspend fun run(execApiProcess: ExecApiProcess, runNodeEntity: RunNodeEntity) {
    waitFor { runNodeEntity.status.terminal }
    if (runNodeEntity.status == RunNodeStatus.STOPPED) {
      execApiProcess.destroy()
    }
    else {
      awaitCancellation()
    }
  }
}
