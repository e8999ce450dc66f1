/*
 * Starts both consumer loops of a queue as two coroutines inside durable, so saving commands and
 * on-save commands are consumed concurrently.
 */
package fleet.frontend.document

import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveDocumentSaveDocumentQueueClosure1x1 : suspend (CoroutineScope, DocumentSavingQueue) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, queue: DocumentSavingQueue) {
    durable {
      launch {
        queue.consumeAsyncOnSaveCommands()
      }
      launch {
        queue.consumeSavingCommands()
      }
    }
  }
}
