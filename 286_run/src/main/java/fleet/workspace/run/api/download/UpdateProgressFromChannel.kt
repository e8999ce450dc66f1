/*
 * Hands the progress channel to the entity's updateFromChannel and suspends until that call
 * returns. The coroutine scope receiver is not otherwise used.
 */
package fleet.workspace.run.api.download

import fleet.common.run.api.output.ProgressOutputEntity
import fleet.common.run.api.output.updateFromChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class UpdateProgressFromChannel(
  private val progressOutputEntity: ProgressOutputEntity,
  private val progressChannel: Channel<Float>
) {
  suspend operator fun CoroutineScope.invoke() {
    progressOutputEntity.updateFromChannel(progressChannel)
  }
}
