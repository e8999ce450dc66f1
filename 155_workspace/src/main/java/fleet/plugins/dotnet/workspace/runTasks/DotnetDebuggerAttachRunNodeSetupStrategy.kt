package fleet.plugins.dotnet.workspace.runTasks

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.waitFor
import fleet.plugins.dotnet.workspace.services.DotnetDebugApi
import fleet.util.UID
import kotlinx.coroutines.awaitCancellation

/**
 * For a debugger worker attached to a running process: stopping the run node first detaches the
 * worker of session [sessionId] through [api], so the debuggee keeps running, then ends the worker.
 */
class DotnetDebuggerAttachRunNodeSetupStrategy(
  private val api: DotnetDebugApi,
  private val sessionId: UID,
) : RunNodeSetupStrategy {
  override suspend fun run(execApiProcess: ExecApiProcess, runNodeEntity: RunNodeEntity) {
    waitFor { runNodeEntity.status.terminal }
    if (runNodeEntity.status == RunNodeStatus.STOPPED) {
      api.detachWorker(sessionId)
      execApiProcess.destroy()
    }
    else {
      awaitCancellation()
    }
  }
}
