/*
 * Wraps a call to DownloadLauncher.updateDependency as a suspending function of a CoroutineScope,
 * capturing the task, working directory and both channels for a later run.
 */
package fleet.workspace.run.api.download

import fleet.api.FileAddress
import fleet.protocol.run.DownloadRunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class DownloadLauncherLaunchClosure2x1x2x1x1x2(
  private val launcher: DownloadLauncher,
  private val task: DownloadRunTask,
  private val workingDir: FileAddress,
  private val progressChannel: Channel<Float>,
  private val output: Channel<Blob>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The scope argument is ignored; every input comes from the constructor fields.
    launcher.updateDependency(task, workingDir, progressChannel, output)
  }
}
