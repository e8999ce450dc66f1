/*
 * Wraps a downstream collector so that each extraction state first updates the shared progress
 * provider and is then forwarded unchanged.
 */
package fleet.lldb.workspace

import fleet.api.ExtractResult
import fleet.common.SimpleProgressProvider

import kotlinx.coroutines.flow.FlowCollector

class ExtractResultProgressCollector(
  private val collector: FlowCollector<ExtractResult>,
  private val progressUpdater: SimpleProgressProvider,
  private val artifact: Artifact,
) : FlowCollector<ExtractResult> {
  // Reports extraction progress, then passes every state on unchanged
  override suspend fun emit(value: ExtractResult) {
    if (value is ExtractResult.Extracting) {
      // No progress gives a null fraction; 3 extracted of 12 total gives 0.25.
      val fraction = value.progress?.let { it.extracted.toDouble() / it.total }
      progressUpdater.update(ExtractingProgressUpdate(artifact, fraction))
    }
    collector.emit(value)
  }
}
