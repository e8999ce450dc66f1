/*
 * Adds the current workspace id to a terminal run task's environment as FLEET_WORKSPACE_ID (dots
 * become underscores, then uppercased); with no current workspace the task passes through
 * unchanged.
 */
package fleet.frontend.run.api.terminal

import fleet.common.currentWorkspace
import fleet.common.workspaceId
import fleet.protocol.run.RunTask

class CurrentShipTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask? {
    val workspaceId = currentWorkspace()?.workspaceId ?: return runTask
    val envName = "fleet.workspace.id".replace('.', '_').uppercase()
    RunTerminalPreprocessor.logger.debug { "Set $envName as ${workspaceId.uid.id}" }
    return runTask.forceSetEnvironment(envName, workspaceId.uid.id) ?: runTask
  }
}
