/*
 * Turns archive extraction events into progress fractions, sending -1 when progress is unknown and
 * throwing on failure so the extraction flow stops.
 */
package fleet.workspace.run.api.download

import fleet.api.ExtractResult
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadLauncherUpdateDependency2ActualPathCollector(private val progressChannel : SendChannel<Float?>) : FlowCollector<ExtractResult> {
  override suspend fun emit(value : ExtractResult) {
    when (value) {
      is ExtractResult.Done -> Unit
      is ExtractResult.Extracting -> progressChannel.trySend(value.progress?.let { (current, total) ->
        current.toFloat() / total
      } ?: -1F)
      is ExtractResult.Failed -> throw RuntimeException(value.failure.toString())
    }
  }
}
