/*
 * Starts a download run. launch records a run entity in a change and starts a saga keyed on that
 * entity to do the work. It returns the entity together with a process view over the output and
 * error channels. updateDependency resolves the host of the project root, announces the download,
 * and waits for the work it starts.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.exec.ExecApiProcess
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.impl.RunWorkspacePlugin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope

data class DownloadLauncher(override val eid: Int) : RunTaskLauncher {

  override suspend fun launch(runTask: RunTask): RunOutput {
    val projectRoot = runTask.workingDir
    // Unlimited capacity means sends to output and stderr never suspend, even before any reader
    // attaches.
    val output = Channel<Blob>(Channel.UNLIMITED)
    val stderr = Channel<Blob>(Channel.UNLIMITED)
    val downloadRunEntity = change { launchDownloadRunEntity(runTask) }
    // This is a rendezvous channel, so each progress send suspends until a reader takes the value.
    val progressChannel = Channel<Float>()
    val plugin = findPluginScope(RunWorkspacePlugin)

    plugin.saga(downloadRunEntity) {
      launchSaga(
        runNodeEntity = downloadRunEntity,
        runDaemon = runTask,
        progressChannel = progressChannel,
        stderr = stderr,
        output = output,
        plugin = plugin,
        launcher = this@DownloadLauncher,
        projectRoot = projectRoot
      )
    }

    return RunOutput(downloadRunEntity, ExecApiProcess(output, stderr))
  }

  private suspend fun DownloadRunTask.updateDependency(
    projectRoot: FileAddress,
    progressChannel: SendChannel<Float>,
    messageChannel: SendChannel<Blob>,
  ) {
    // Throws IllegalArgumentException when no host is registered for the root's host id.
    val host = requireNotNull(Host.lookup(projectRoot.hostId))
    val fs = host.fs.fs

    // For a task named "foo-bar" this sends "Download foo bar " with a trailing space.
    messageChannel.send(
      "Download ${name.replace("-", " ")} ".toBlob()
    )

    // coroutineScope returns only after every child coroutine started here completes, and it
    // rethrows any failure from them.
    coroutineScope {
      updateDependencyScope(host, this@updateDependency, progressChannel, messageChannel, fs)
    }
  }

  /**
   * The extension above compiles to the same JVM signature as this overload, so this one needs a
   * distinct JVM name.
   */
  @JvmName("updateDependencyOf")
  internal suspend fun updateDependency(
    downloadRunTask: DownloadRunTask,
    projectRoot: FileAddress,
    progressChannel: SendChannel<Float>,
    messageChannel: SendChannel<Blob>,
  ) {
    downloadRunTask.updateDependency(projectRoot, progressChannel, messageChannel)
  }

  companion object : EntityType<DownloadLauncher>(
    DownloadLauncher::class,
    ::DownloadLauncher,
    RunTaskLauncher) {

    internal fun String.toBlob(): Blob = Blob(toByteArray(Charsets.UTF_8))

    /** [text] as a UTF-8 blob of the launcher's output. */
    @JvmName("toBlobOf")
    internal fun toBlob(text: String): Blob = text.toBlob()
  }
}
