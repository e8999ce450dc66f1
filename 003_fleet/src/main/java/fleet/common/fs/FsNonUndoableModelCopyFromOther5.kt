/*
 * Copies a file by forwarding blobs from an RPC read stream into a write that the model runs
 * concurrently, and returns the first read error or else the write's error.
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

private suspend fun CoroutineScope.copyFromOther5(
    bufferWrite: SendChannel<Blob>,
    model: FsNonUndoableModel,
    target: ProtocolPath,
    bufferRead: ReceiveChannel<Blob>,
    openMode: OpenMode,
    read: ReceiveChannel<RpcResult<Blob, IOError>>,
): IOError? {
  // The write starts before reading begins, so it runs in parallel with the forwarding loop below.
  val writeTask = async {
    model.writeTask(path = target, bufferRead, openMode)
  }
  // Forwards read blobs to the writer until the first read error; the buffer is closed either way.
  val error = try {
    read.consumeAsFlow().mapNotNull { result ->
      when (val readError = result.errorOrNull()) {
        null -> {
          bufferWrite.send(result.getOrThrow())
          null
        }
        else -> readError
      }
    }.firstOrNull()
  }
  catch (e: Throwable) {
    // Closing with the cause marks the channel as failed for its receivers before the exception
    // propagates.
    bufferWrite.close(e)
    throw e
  }
  bufferWrite.close(null)
  // A read error takes precedence, and the write task is awaited only when reading finished
  // cleanly.
  return if (error != null) {
    error
  }
  else {
    writeTask.await().errorOrNull()
  }
}
