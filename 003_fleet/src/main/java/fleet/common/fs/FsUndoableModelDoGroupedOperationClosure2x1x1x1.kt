/*
 * Works as a suspending function that takes a coroutine scope and drains one channel of file
 * modification results into a channel of undo operations. It finishes only when the inner channel
 * closes or fails.
 */
package fleet.common.fs

import fleet.api.workspace.document.UndoApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.consume

/**
 * Forwards every file modification result received from [innerReceiveChannel] to [operationSendChannel]
 * as an [UndoApi.UndoOperation.ApplyFileModification], consuming the inner channel.
 */
internal class FsUndoableModelDoGroupedOperationClosure2x1x1x1(
  private val innerReceiveChannel: ReceiveChannel<UndoApi.FileModificationResult>,
  private val operationSendChannel: SendChannel<UndoApi.UndoOperation>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The consume call cancels the inner channel when the block exits, including when send throws,
    // so no producer stays suspended on it.
    innerReceiveChannel.consume {
      for (fileModification in this) {
        operationSendChannel.send(UndoApi.UndoOperation.ApplyFileModification(fileModification))
      }
    }
  }
}
