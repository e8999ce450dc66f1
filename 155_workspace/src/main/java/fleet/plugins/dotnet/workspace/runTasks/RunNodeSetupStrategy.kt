/*
 * Lets callers decide how a launched process is attached to its run node.
 */
package fleet.plugins.dotnet.workspace.runTasks

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity

interface RunNodeSetupStrategy {
  suspend fun run(execApiProcess: ExecApiProcess, runNodeEntity: RunNodeEntity)
}
