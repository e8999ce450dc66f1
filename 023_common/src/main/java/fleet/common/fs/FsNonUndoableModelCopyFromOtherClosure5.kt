/*
 * Pipes successful read chunks into bufferWrite while a concurrent task writes bufferRead to
 * target, returning the first read failure or else the write's error.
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

/**
 * Forwards the chunks of [read] into [bufferWrite] while [bufferRead] is written to [target].
 * Returns the first read error, otherwise the error of the write, if any.
 */
internal class FsNonUndoableModelCopyFromOtherClosure5(
  private val bufferWrite: SendChannel<Blob>,
  private val model: FsNonUndoableModel,
  private val target: ProtocolPath,
  private val bufferRead: ReceiveChannel<Blob>,
  private val openMode: OpenMode,
  private val read: ReceiveChannel<RpcResult<Blob, IOError>>,
) : suspend (CoroutineScope) -> IOError? {
  override suspend fun invoke(scope: CoroutineScope): IOError? {
    // Started before reading so the write runs while chunks are still being sent.
    val writeTask = scope.async { model.fsApi.writeFile(target, bufferRead, null, openMode).await() }
    var cause: Throwable? = null
    val copyFailure = try {
      // Successes map to null and are dropped, so firstOrNull stops at the first Failure, or
      // returns null once read is exhausted.
      read.consumeAsFlow().mapNotNull { readFileChunk ->
        when (readFileChunk) {
          is RpcResult.Failure -> readFileChunk.error
          is RpcResult.Success -> {
            bufferWrite.send(readFileChunk.value)
            null
          }
        }
      }.firstOrNull()
    }
    catch (t: Throwable) {
      // Kept so the close below hands the exception to the buffer's receivers.
      cause = t
      throw t
    }
    finally {
      bufferWrite.close(cause)
    }
    // On a read failure, that error is returned without awaiting the write task.
    return copyFailure ?: writeTask.await().errorOrNull()
  }
}
