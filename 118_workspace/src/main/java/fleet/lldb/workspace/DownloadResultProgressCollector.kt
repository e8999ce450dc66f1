/*
 * Wraps a downstream collector so that each download state first updates the shared progress
 * provider and is then forwarded to that collector.
 */
package fleet.lldb.workspace

import fleet.api.DownloadResult
import fleet.common.SimpleProgressProvider

import kotlinx.coroutines.flow.FlowCollector

class DownloadResultProgressCollector(
  private val collector: FlowCollector<DownloadResult>,
  private val progressUpdater: SimpleProgressProvider,
  private val artifact: Artifact,
) : FlowCollector<DownloadResult> {
  // Reports download progress, then passes every state on unchanged
  override suspend fun emit(value: DownloadResult) {
    if (value is DownloadResult.Downloading) {
      // A missing progress gives a null fraction; 50 downloaded of 200 total gives 0.25.
      val fraction = value.progress?.let { it.downloaded.toDouble() / it.total }
      progressUpdater.update(DownloadingProgressUpdate(artifact, fraction))
    }
    collector.emit(value)
  }
}
