package fleet.common.document

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.FlowCollector

// Passes each upstream element on as a Blob: byte arrays are wrapped, blobs go as they are.
class DocumentApiImplReadFileInvokeSuspendLambdaLambdaInlinedMapClosure3x3x1x1x2(private val downstream: FlowCollector<Blob>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    downstream.emit(if (value is ByteArray) Blob(value) else value as Blob)
  }
}
