/*
 * Streams progress values into a progress output entity while the download run is running. Once
 * streaming stops, it deletes that entity in a separate change.
 */
package fleet.workspace.run.api.download

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.ProgressOutputEntity
import fleet.kernel.tryWithCondition
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class DownloadProgressBlock(
  private val downloadRunEntity: RunNodeEntity,
  private val progressOutputEntity: ProgressOutputEntity,
  private val progressChannel: Channel<Float>
) {
  // Feeds progress into the output entity while the download runs, then removes the entity.
  suspend operator fun CoroutineScope.invoke() {
    tryWithCondition(DownloadRunningCondition(downloadRunEntity)) {
      with(UpdateProgressFromChannel(progressOutputEntity, progressChannel)) { invoke() }
    }
    // This runs only after the conditional block has returned, so the entity is removed once
    // progress updates stop.
    change(DeleteProgressOutput(progressOutputEntity))
  }
}
