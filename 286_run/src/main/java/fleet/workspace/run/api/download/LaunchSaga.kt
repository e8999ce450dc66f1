package fleet.workspace.run.api.download

import fleet.api.FileAddress
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel

internal suspend fun launchSaga(
  runNodeEntity: RunNodeEntity,
  runDaemon: RunTask,
  progressChannel: Channel<Float>,
  stderr: Channel<Blob>,
  output: Channel<Blob>,
  plugin: PluginScope,
  launcher: DownloadLauncher,
  projectRoot: FileAddress,
) {
  launcher.launchDownload(runNodeEntity, runDaemon, progressChannel, stderr, output, plugin, projectRoot)
}
