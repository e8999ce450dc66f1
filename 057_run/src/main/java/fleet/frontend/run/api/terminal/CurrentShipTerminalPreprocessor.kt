/*
 * Adds the current workspace id to a run task's environment. When there is no current workspace,
 * the task passes through unchanged.
 */
package fleet.frontend.run.api.terminal

import fleet.common.currentWorkspace
import fleet.common.getWorkspaceId
import fleet.protocol.run.RunTask

interface CurrentShipTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val workspaceId = currentWorkspace()?.getWorkspaceId() ?: return runTask
    // The dots become underscores and the text is upper-cased, giving "FLEET_WORKSPACE_ID".
    val envName = "fleet.workspace.id".replace('.', '_').uppercase()
    if (RunTerminalPreprocessor.logger.isDebugEnabled) {
      RunTerminalPreprocessor.logger.debug("Set $envName as ${workspaceId.uid.id}")
    }
    // When forceSetEnvironment returns null, the original task is kept.
    return runTask.forceSetEnvironment(envName, workspaceId.uid.id)
           ?: runTask
  }
}
