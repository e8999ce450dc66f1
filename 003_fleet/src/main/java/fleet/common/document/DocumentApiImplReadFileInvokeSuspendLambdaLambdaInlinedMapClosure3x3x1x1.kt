/*
 * Collecting this flow runs the upstream collection, passing each value through an Emitter that
 * hands the unwrapped blob to the caller's collector.
 */
package fleet.common.document

import fleet.api.RpcResult
import fleet.api.unwrap
import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each RPC result of the upstream flow to its unwrapped blob.
class DocumentApiImplReadFileInvokeSuspendLambdaLambdaInlinedMapClosure3x3x1x1(private val upstream: Flow<RpcResult<Blob>>) : Flow<Blob> {
  override suspend fun collect(collector: FlowCollector<Blob>) {
    // Each collect call starts a separate upstream collection.
    upstream.collect(Emitter(collector))
  }

  class Emitter(private val downstream: FlowCollector<Blob>) : FlowCollector<RpcResult<Blob>> {
    override suspend fun emit(value: RpcResult<Blob>) {
      // Anything thrown by unwrap or downstream propagates out of collect and ends the collection.
      downstream.emit(value.unwrap())
    }
  }
}
