package fleet.workspace.run.api.download

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.ProgressOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal suspend fun CoroutineScope.progressCollector(
  progressOutputEntity: ProgressOutputEntity,
  downloadRunEntity: RunNodeEntity,
  progressChannel: Channel<Float>,
) {
  with(ProgressOutputEntityBlock(progressOutputEntity, downloadRunEntity, progressChannel)) { invoke() }
}
