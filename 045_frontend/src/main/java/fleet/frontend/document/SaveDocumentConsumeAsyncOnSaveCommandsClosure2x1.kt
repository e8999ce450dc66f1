package fleet.frontend.document

import fleet.api.OpenMode
import fleet.util.trySendSuspending
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

internal class SaveDocumentConsumeAsyncOnSaveCommandsClosure2x1(
  private val queue: DocumentSavingQueue,
  private val command: OnSaveCommand,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // `any` stops at the first handler that returns true, so the handlers after it are not called
    // for this command.
    val causedSideEffects = asyncOnSaveHandlers().any { onSave ->
      supervisorScope {
        onSave.onAfterDocumentSaved(
          OnSaveCommand(
            command.document,
            command.documentFile
          )
        )
      }
    }
    // a hook changed the document, so it has to be saved again
    if (causedSideEffects) {
      // The resave is sent with OpenMode.Create and both boolean flags false.
      queue.savingCommandsChannel.trySendSuspending(SaveCommand(command.document, command.documentFile, OpenMode.Create, false, false))
    }
  }
}
