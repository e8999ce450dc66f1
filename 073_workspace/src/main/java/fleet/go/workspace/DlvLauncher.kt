/*
 * Launches a DlvExecTask by decoding the run task's JSON payload into it, building a headless dlv
 * exec command line, and starting that as a process in the Go workspace plugin's scope.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class DlvLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(DlvExecTask.serializer(), runTask.task)
    // dlv options, then the executable, then "--" and the executable's own arguments
    val parameters = debugCliParameters() + task.exePath + "--" + task.exeArguments
    // The dlv executable path is the address's path segments joined with joinToString's default ",
    // " separator.
    return runProcess(runTask.title, task.dlvPath.path.joinToString(), parameters, runTask.workingDir, runTask.environment, scope = findPluginScope(GoWorkspacePlugin))
  }

  /**
   * "exec" stays last so the executable path appended after it follows the subcommand directly.
   */
  private fun debugCliParameters(): List<String> = listOf("--headless", "--api-version=2", "exec")

  companion object : EntityType<DlvLauncher>(DlvLauncher::class, ::DlvLauncher, RunTaskLauncher)
}
