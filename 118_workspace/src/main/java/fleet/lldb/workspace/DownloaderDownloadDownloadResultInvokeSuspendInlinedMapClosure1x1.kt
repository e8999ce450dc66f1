/*
 * A Flow that does nothing until collected, then collects the upstream download flow through a
 * DownloadResultProgressCollector, so the caller sees every value while progress is reported.
 */
package fleet.lldb.workspace

import fleet.api.DownloadResult
import fleet.common.SimpleProgressProvider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloaderDownloadDownloadResultInvokeSuspendInlinedMapClosure1x1(private val flow: Flow<DownloadResult>,
                                         private val progressUpdater: SimpleProgressProvider,
                                         private val artifact: Artifact) : Flow<DownloadResult> {
  override suspend fun collect(collector: FlowCollector<DownloadResult>) {
    // Each call collects the upstream flow again with a new wrapping collector.
    flow.collect(DownloadResultProgressCollector(collector, progressUpdater, artifact))
  }
}
