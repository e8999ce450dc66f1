/*
 * Copies streamed read results into the target by forwarding each successful chunk into
 * bufferWrite while a concurrent task, started with bufferRead, performs the write. The first read
 * error is returned; otherwise the write task's error, if any.
 */
package fleet.common.fs

import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull
import fleet.util.channels.use

internal suspend fun CoroutineScope.copyFromOtherTransfer(bufferWrite: SendChannel<Blob>,
                                                          model: FsNonUndoableModel,
                                                          target: ProtocolPath,
                                                          bufferRead: ReceiveChannel<Blob>,
                                                          openMode: OpenMode,
                                                          read: ReceiveChannel<RpcResult<Blob, IOError>>): IOError? {

  // Launched before forwarding begins so the write runs concurrently with the chunks being sent
  // below.
  val fileWriteResult = async { writeTask(model, target, bufferRead, openMode) }
  // read remote file and write it to "buffer"
  // wait for completion of read
  // close "buffer" channel
  val error = bufferWrite.use {
    // Successes map to null, so firstOrNull stops at the first IOError, or yields null once read
    // is exhausted.
    read.consumeAsFlow().mapNotNull { result ->
      // forward each read chunk to the buffer, stop on the first error
      result.errorOrNull() ?: run {
        bufferWrite.send(result.getOrThrow())
        null
      }
    }.firstOrNull()
  }
  // A read error returns without awaiting the write task.
  if (error != null) {
    return error
  }
  // Reached only when every read succeeded; a null result means the copy succeeded.
  return fileWriteResult.await().errorOrNull()
}
