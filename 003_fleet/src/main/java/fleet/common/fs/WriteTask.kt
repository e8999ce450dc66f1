/*
 * Writes the blobs arriving on bufferRead to target through the model's fsApi, using the given
 * openMode, and returns the awaited RpcResult of Blob or IOError.
 */
package fleet.common.fs

import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel

private class WriteTask(private val model: FsNonUndoableModel,
                        private val target: ProtocolPath,
                        private val bufferRead: ReceiveChannel<Blob>,
                        private val openMode: OpenMode) {
  /**
   * Supplies no expected hash with the write, so the call carries only target, the byte stream and
   * openMode.
   */
  suspend fun write(): RpcResult<Blob, IOError> {
    // writeFile hands back a deferred result; wait for it here
    return model.fsApi.writeFile(path = target,
                                 byteStream = bufferRead,
                                 expectedHash = null,
                                 openMode = openMode).await()
  }
}
