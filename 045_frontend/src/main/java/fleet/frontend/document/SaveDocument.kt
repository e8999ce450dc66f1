/*
 * Runs two loops over a DocumentSavingQueue: save commands go to the workspace and may queue
 * on-save hooks, and those hooks may in turn queue another save.
 */
package fleet.frontend.document

import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope

private val logger by lazy(SaveDocumentLoggerClosure2)

/**
 * Runs the consumers of the saving commands and of the async on-save commands of [queue].
 */
internal suspend fun saveDocumentQueue(queue: DocumentSavingQueue) = coroutineScope {
  SaveDocumentSaveDocumentQueueClosure1x1()(this, queue)
}

internal suspend fun DocumentSavingQueue.consumeAsyncOnSaveCommands() {
  // coroutineScope waits for each command's work to finish, so commands run one at a time in the
  // order they arrive.
  asyncOnSaveCommandsChannel.consumeEach { command ->
    coroutineScope(SaveDocumentConsumeAsyncOnSaveCommandsClosure2x1(this, command))
  }
}

internal suspend fun DocumentSavingQueue.consumeSavingCommands() {
  savingCommandsChannel.consumeEach { command ->
    coroutineScope(SaveDocumentConsumeSavingCommandsClosure2x1(command, this))
  }
}
