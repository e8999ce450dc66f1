package fleet.imageviewer.frontend

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The read errors among these chunks; the bytes of the others are appended to [out] and each one
 * reports the progress against [total] to [scope].
 */
internal fun Flow<RpcResult<Blob, IOError>>.mapNotNullFlow(
  out: ByteArrayOutputStream,
  scope: FlowCollector<LoadingMessage>,
  total: Int,
): Flow<IOError> =
  ReadProgressFlow(this, out, scope, total)
