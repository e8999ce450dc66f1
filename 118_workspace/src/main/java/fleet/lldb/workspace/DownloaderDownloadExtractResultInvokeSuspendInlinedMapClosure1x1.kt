/*
 * A Flow that, when collected, collects the upstream extraction flow through an
 * ExtractResultProgressCollector, so progress is reported as values pass to the caller.
 */
package fleet.lldb.workspace

import fleet.api.ExtractResult
import fleet.common.SimpleProgressProvider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloaderDownloadExtractResultInvokeSuspendInlinedMapClosure1x1(private val flow: Flow<ExtractResult>,
                                        private val progressUpdater: SimpleProgressProvider,
                                        private val artifact: Artifact) : Flow<ExtractResult> {
  override suspend fun collect(collector: FlowCollector<ExtractResult>) {
    // Nothing upstream runs until this collect call is made.
    flow.collect(ExtractResultProgressCollector(collector, progressUpdater, artifact))
  }
}
