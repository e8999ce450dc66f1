/*
 * Runs the download progress block inside withEntities for the progress output entity. The same
 * run entity and progress channel are passed through unchanged, with this coroutine scope as the
 * receiver.
 */
package fleet.workspace.run.api.download

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.ProgressOutputEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class ProgressOutputEntityBlock(
  private val progressOutputEntity: ProgressOutputEntity,
  private val downloadRunEntity: RunNodeEntity,
  private val progressChannel: Channel<Float>
) {
  suspend operator fun CoroutineScope.invoke() {
    withEntities(progressOutputEntity) {
      with(DownloadProgressBlock(downloadRunEntity, progressOutputEntity, progressChannel)) { invoke() }
    }
  }
}
