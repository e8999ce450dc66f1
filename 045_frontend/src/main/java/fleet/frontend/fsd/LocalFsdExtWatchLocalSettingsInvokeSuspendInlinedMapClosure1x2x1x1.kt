package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.common.document.OpenCloseTextDocumentRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each existence value of the settings file into a request: open it when it exists, close it
 * when it does not.
 */
internal class LocalFsdExtWatchLocalSettingsInvokeSuspendInlinedMapClosure1x2x1x1(
  private val upstream: Flow<Boolean>,
  private val fileAddress: FileAddress,
) : Flow<OpenCloseTextDocumentRequest> {
  override suspend fun collect(collector: FlowCollector<OpenCloseTextDocumentRequest>) {
    upstream.collect { exists ->
      collector.emit(if (exists) OpenCloseTextDocumentRequest.Open(fileAddress) else OpenCloseTextDocumentRequest.Close(fileAddress))
    }
  }
}
