package fleet.common.document

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each element of the upstream flow to a Blob via the wrapping collector.
class DocumentApiImplReadFileInvokeSuspendLambdaLambdaInlinedMapClosure3x3x1x1(private val upstream: Flow<*>) : Flow<Blob> {
  /**
   * Elements are not mapped here; collection is forwarded so each upstream element reaches the
   * wrapper around the downstream collector.
   */
  override suspend fun collect(collector: FlowCollector<Blob>) {
    upstream.collect(DocumentApiImplReadFileInvokeSuspendLambdaLambdaInlinedMapClosure3x3x1x1x2(collector))
  }
}
