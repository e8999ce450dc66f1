package fleet.frontend.document

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts both consumers of a saving queue in the entity's scope
internal class SaveDocumentSaveDocumentQueueClosure1x1 : suspend (CoroutineScope, DocumentSavingQueue) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, queue: DocumentSavingQueue) {
    // Each consumer runs in its own coroutine so neither blocks the other.
    scope.launch {
      queue.consumeAsyncOnSaveCommands()
    }
    scope.launch {
      // Both jobs belong to the given scope and are cancelled with it.
      queue.consumeSavingCommands()
    }
  }
}
