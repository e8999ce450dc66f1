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
    // every handler is called for this command, even after an earlier one returns true.
    val causedSideEffects = asyncOnSaveHandlers().fold(false) { acc, onSave ->
      supervisorScope {
        onSave.onAfterDocumentSaved(
          OnSaveCommand(
            command.document,
            command.documentFile
          )
        )
      } || acc
    }
    // a hook changed the document, so it has to be saved again
    if (causedSideEffects) {
      // The resave is sent with OpenMode.Create and both boolean flags false.
      queue.savingCommandsChannel.trySendSuspending(SaveCommand(command.document, command.documentFile, OpenMode.Create, false, false))
    }
  }
}
