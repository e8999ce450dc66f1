package fleet.common.run.api.output

import kotlinx.coroutines.channels.ReceiveChannel

/** [entity] follows the ratios of [updates], as `entity.updateFromChannel(updates)`. */
@JvmName("updateFromChannelOf")
suspend fun updateFromChannel(entity: ProgressOutputEntity, updates: ReceiveChannel<Float?>) {
  entity.updateFromChannel(updates)
}
