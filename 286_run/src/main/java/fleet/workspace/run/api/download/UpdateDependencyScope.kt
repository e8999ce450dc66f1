package fleet.workspace.run.api.download

import fleet.api.FsApi
import fleet.common.topology.Host
import fleet.protocol.run.DownloadRunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.updateDependencyScope(
  host: Host,
  downloadRunTask: DownloadRunTask,
  progressChannel: SendChannel<Float>,
  messageChannel: SendChannel<Blob>,
  fs: FsApi,
) {
  val updates = Channel<Float?>(Channel.UNLIMITED)
  val relay = launch {
    for (fraction in updates) {
      if (fraction == null) break
      progressChannel.trySend(fraction)
    }
  }
  try {
    downloadLauncherUpdateDependency2(host, downloadRunTask, updates, messageChannel, fs)
  }
  finally {
    updates.close()
  }
  relay.join()
}
