package fleet.workspace.run.api.download

import fleet.api.FileAddress
import fleet.protocol.run.DownloadRunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

context(scope: CoroutineScope)
internal suspend fun DownloadLauncher.downloadBody(
  downloadRunTask: DownloadRunTask,
  workingDir: FileAddress,
  progressChannel: Channel<Float>,
  output: Channel<Blob>,
) {
  DownloadLauncherLaunchClosure2x1x2x1x1x2(this, downloadRunTask, workingDir, progressChannel, output).invoke(scope)
}
