package fleet.zip.frontend

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.kernel.change
import fleet.rpc.core.Blob

import kotlinx.coroutines.flow.FlowCollector

// A failed read is stored on the entity and passed on downstream as null.
internal class ZipContentCollector<T>(
  private val downstream: FlowCollector<Blob?>,
  private val zip: ZipFileEntity,
) : FlowCollector<RpcResult<Blob, IOError>> {
  override suspend fun emit(value: RpcResult<Blob, IOError>) {
    when (value) {
      is RpcResult.Success -> downstream.emit(value.value)
      is RpcResult.Failure -> {
        // The failure is recorded on the entity before null goes downstream, so a collector
        // reacting to null already sees the error attribute set.
        change {
          set(zip, ZipFileEntity.zipEntriesAttr, RpcResult.failure(value.error))
        }
        downstream.emit(null)
      }
    }
  }
}
