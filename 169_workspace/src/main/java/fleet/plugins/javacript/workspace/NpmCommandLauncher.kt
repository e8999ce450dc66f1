/*
 * Runs an npm-style task through yarn, pnpm or npm, and reports dependency-changing commands to
 * the backend indexing status as a batch change. The start is reported before the process
 * launches, and the finish once the process terminates.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.lookupProjectRoot
import fleet.common.fs.withProjectRootSingleton
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.javascript.protocol.NpmTask
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.coroutines.launch
import kotlinx.serialization.json.decodeFromJsonElement

internal data class NpmCommandLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val npmTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<NpmTask>(runTask.task)
    // Uses the working directory when the task sets no project directory.
    val projectAddress = runTask.projectDir() ?: runTask.workingDir
    val projectDir = lookupProjectRoot(projectAddress, "")

    // Dependency-changing commands are reported to the backend indexing status as a batch change
    if (npmTask.isBatchUpdateCommand() && projectDir != null) {
      withProjectRootSingleton(BackendIndexingStatusApi, projectDir) {
        it.api.reportBatchChangeStarted(projectDir.id)
      }
    }
    // An explicit package manager kind wins; otherwise it is guessed from the package file and
    // task.
    val packageManager = npmTask.packageManagerKind ?: guessPackageManager(npmTask.packageFile, runTask)

    // Any other value, including an unknown one, runs through npm.
    val runOutput = when(packageManager) {
      "yarn" -> npmTask.runYarnTask(runTask)
      "pnpm" -> npmTask.runPnpmTask(runTask)
      else -> npmTask.runNpmTask(runTask)
    }

    if (npmTask.isBatchUpdateCommand()) {
      // The completion handler cannot suspend, so the finish report is launched in the plugin's
      // coroutine scope; like the start report, it is skipped when no project root was found.
      runOutput.execApiProcess.termination.invokeOnCompletion {
        projectDir?.let { root ->
          findPluginScope(JSWorkspacePlugin).launch {
            withProjectRootSingleton(BackendIndexingStatusApi, root) {
              it.api.reportBatchChangeFinished(projectDir.id)
            }
          }
        }
      }
    }
    return runOutput
  }

  /**
   * Only these exact command strings count, so "ci" or "remove" send no reports.
   */
  private fun NpmTask.isBatchUpdateCommand() =
    command == "install" || command == "i" || command == "add" || command == "update" || command == "upgrade"

  companion object : EntityType<NpmCommandLauncher>(NpmCommandLauncher::class, ::NpmCommandLauncher, RunTaskLauncher)
}
