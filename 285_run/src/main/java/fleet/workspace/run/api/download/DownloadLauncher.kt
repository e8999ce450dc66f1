/*
 * Runs a download run task by creating a run node entity with a status, then working through the
 * task's dependencies inside a saga that holds a lock on that entity. Each dependency is fetched
 * with the host's download and file-system services. Overall progress and text messages are sent
 * to channels as the work goes. The stdout and stderr channels are returned, wrapped as a process,
 * together with the entity, and the status is set to finished or failed at the end.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.exec.ExecApiProcess
import fleet.common.DownloadService
import fleet.common.fs.fsService
import fleet.common.fs.service
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.impl.RunWorkspacePlugin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope

internal data class DownloadLauncher(
  override val eid: EID,
) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir

    val stdout = Channel<Blob>(capacity = Channel.UNLIMITED)
    val stderr = Channel<Blob>(capacity = Channel.UNLIMITED)

    // The entity is created in its own change with exit code 0, and RUNNING when opts.run is true
    // or DEBUG otherwise, before any download starts.
    val runEntity = change {
      RunNodeEntity.new {
        RunnerStatusEntity[it] = RunnerStatusEntity(
          runEntityRef = it,
          when (runTask.opts.run) {
            true -> Status.RUNNING
            false -> Status.DEBUG
          },
          0
        )
      }
    }

    // This channel is conflated, so a send never suspends and only the latest value is kept,
    // including the per-file fractions that go through trySend.
    val progress = Channel<Float>(capacity = Channel.CONFLATED)

    val pluginScope = findPluginScope(RunWorkspacePlugin)

    saga(pluginScope, runEntity) {
      lock(pluginScope, runEntity) {
        try {
          val dependencies = runTask.requireType(TaskType.DOWNLOAD).dependencies
          // With 4 dependencies the step is 0.25, so 0, 0.25, 0.5 and 0.75 are sent before each
          // one and 1.0 after all of them; with none the loop is skipped and only 1.0 is sent.
          val progressStep = 1.toFloat() / dependencies.size
          var current = 0f
          dependencies.forEach { downloadTask ->
            progress.send(current)
            downloadTask.updateDependency(
              projectRoot = workingDir,
              progressChannel = progress,
              messageChannel = stdout
            )
            current += progressStep
          }
          progress.send(1.0f)
          stdout.send("All depenedencies have been synced".toBlob())
          RunnerStatusEntity.new(runEntity) {
            it[RunnerStatusEntity.Status] = Status.FINISHED
            it[RunnerStatusEntity.ExitCode] = 0
          }
        }
        catch (e: Exception) {
          // Any exception, whether from requireType, a missing service or a download, ends the
          // loop here, so the remaining dependencies are not attempted.
          stderr.send("An unexpected error happened while updating dependency ${e.message} \n".toBlob())
          logger<DownloadLauncher>().error(e) {
            "Failed to update download"
          }
          RunnerStatusEntity.new(runEntity) {
            it[RunnerStatusEntity.Status] = Status.FAILED
            it[RunnerStatusEntity.ExitCode] = PROCESS_ERROR_EXIT_CODE
            it[RunnerStatusEntity.ErrorText] = e.message
          }
        }
      }.await()
    }

    // These are the same unbounded channels the saga writes to, so readers see messages as they
    // are sent.
    return RunOutput(runEntity, ExecApiProcess(stdout = stdout, stderr = stderr))
  }

  private suspend fun DownloadRunTask.updateDependency(
    projectRoot: FileAddress,
    progressChannel: SendChannel<Float>,
    messageChannel: SendChannel<Blob>,
  ) {
    // Both services are looked up again for every dependency; requireNotNull throws, and the catch
    // in launch records the failure.
    val fsApi = requireNotNull(fsService(projectRoot)) { "Cannot find FsService for $projectRoot" }
    val downloadApi = requireNotNull(service<DownloadService>(projectRoot.hostId)) {
      "Cannot find DownloadService for $projectRoot"
    }
    // A name such as "a-b" is announced as "Download a b ".
    messageChannel.send("Download ${name.replace("-", " ")} ".toBlob())
    // coroutineScope returns only once the download and any children it starts in this scope are
    // done, so progress moves on only after the dependency completes.
    coroutineScope {
      // fetch the dependency into the project through the host's file system, reporting progress as it goes
      downloadApi.download(this@updateDependency, projectRoot, fsApi) { fraction ->
        progressChannel.trySend(fraction)
      }
    }
  }

  companion object : EntityType<DownloadLauncher>(DownloadLauncher::class, ::DownloadLauncher, RunTaskLauncher) {
    private fun String.toBlob(): Blob = Blob(this.toByteArray())
  }
}
